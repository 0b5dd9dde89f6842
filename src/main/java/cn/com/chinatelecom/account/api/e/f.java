/*
 * Keeps open entries in a map keyed by id and moves them out when they end. a(String) returns the
 * open entry for an id or creates one. b(String) ends an entry and holds it alone in d. c(String)
 * ends an entry into the pending list c and, if no delayed task is scheduled yet, schedules one.
 * The batch method turns d and every pending entry into strings and hands them to b.a with a
 * Context. All four static fields are shared and guarded by the class lock. The flag a is set when
 * a task is scheduled and reset by the batch method.
 */
package cn.com.chinatelecom.account.api.e;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class f {

    /**
     * Entries still open, keyed by id; an entry leaves this map when b(String) or c(String) ends
     * it.
     */
    private static Map<String, e> openEntries = new HashMap();
    /**
     * Ended entries waiting for the next batch; cleared together with the flag a.
     */
    static List<e> c = new ArrayList();
    /**
     * 1 while a delayed task from c(String) is pending, 0 otherwise, so only one timer is started
     * per batch.
     */
    static int a = 0;
    /**
     * Last entry ended by b(String); a later call overwrites it, so at most one is held.
     */
    static e d = null;

    public static synchronized e a(String id) {
        e report = null;
        try {
            if (openEntries.containsKey(id))
                report = openEntries.get(id);
            if (report == null) {
                report = new e(id);
                openEntries.put(id, report);
            }
            return report;
        } catch (Throwable t) {
            t.printStackTrace();
        }
        // Reached only if the lookup throws; this entry is not stored in openEntries, so later calls
        // with the same id will not find it.
        return new e(id);
    }

    // Sends the last closed entry and all pending entries, then clears the flush flag
    static void access$11300(Context context) {
        if (context == null)
            return;
        try {
            List reports = new ArrayList();
            synchronized (f.class) {
                if (d != null) {
                    reports.add(d.toString());
                    d = null;
                }
                for (e entry : c)
                    reports.add(entry.toString());
                a = 0;
                c.clear();
            }
            if (reports.isEmpty())
                return;
            cn.com.chinatelecom.account.a.b.a(context, reports);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public static void a(Context context, String is) {
        cn.com.chinatelecom.account.a.b.a(context, is);
    }

    /**
     * An open id gets only the text. Otherwise each pending entry with that id gets the json, then
     * the text. The data key is removed from the caller's own json object. A null json leaves
     * pending entries untouched.
     */
    public static synchronized void a(String id, JSONObject json, String is) {
        try {
            if (openEntries.containsKey(id)) {
                openEntries.get(id).g(is);
                return;
            }

            if (c.size() > 0) {
                for (e entry : c) {
                    if (entry.a() == null || !entry.a().equals(id) || json == null)
                        continue;
                    json.remove("data");
                    entry.g(json.toString());
                    entry.g(is);
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public static synchronized void b(String id) {
        try {
            if (openEntries.containsKey(id)) {
                d = openEntries.get(id);
                d.b();
                openEntries.remove(id);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * optInt gives 0 for a missing result, so only a non-zero result, e.g. 5, also passes is to d.
     * A null json throws NullPointerException, which the catch swallows.
     */
    public static void b(String id, JSONObject json, String is) {
        try {
            int result = json.optInt("result");
            String msg = json.optString("msg");
            if (result != 0)
                a(id).a(result).e(msg).d(is);
            else
                a(id).a(result).e(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void c(String id) {
        try {
            synchronized (f.class) {
                if (openEntries.containsKey(id)) {
                    e entry = openEntries.get(id);
                    entry.b();
                    c.add(entry);
                    openEntries.remove(id);
                }
                // Returns without scheduling when a task is already pending or nothing is pending.
                if (a == 1 || c.isEmpty())
                    return;
                a = 1;
            }
            // Pending entries are flushed after 8 seconds; the timer serves this one flush and its
            // thread ends once the flush has run
            final g task = new g();
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    task.run();
                    timer.cancel();
                }
            }, 8000);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}
