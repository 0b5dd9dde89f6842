package cn.com.prirarix.ywl.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.facebook.react.ReactApplication;
import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.ReactContext;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The host's part, under Robolectric: starts the app from its manifest as Android would, delivers
 * intents to its activities, performs JavaScript's calls of native modules and lets time pass
 * until their results come back.
 */
public class AppHost {
    private final Map<String, ActivityController<? extends Activity>> controllers = new HashMap<>();
    private final Map<String, Integer> taken = new HashMap<>();

    /** The launcher intent of the app's manifest, opened. */
    public static AppHost start() {
        AppHost host = new AppHost();
        Application app = RuntimeEnvironment.getApplication();
        host.open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        return host;
    }

    public Application application() {
        return RuntimeEnvironment.getApplication();
    }

    /** The activity the intent resolves to in the manifest: a new one, or the running one (single task). */
    @SuppressWarnings("unchecked")
    public Activity open(Intent intent) {
        ResolveInfo info = application().getPackageManager().resolveActivity(intent, 0);
        if (info == null) {
            throw new IllegalArgumentException("No activity of the app handles " + intent);
        }
        String name = info.activityInfo.name;
        intent.setClassName(info.activityInfo.packageName, name);
        ActivityController<? extends Activity> controller = controllers.get(name);
        int launchMode = info.activityInfo.launchMode;
        boolean reuse = controller != null && !controller.get().isFinishing() && !controller.get().isDestroyed()
                && (launchMode == ActivityInfo.LAUNCH_SINGLE_TASK || launchMode == ActivityInfo.LAUNCH_SINGLE_TOP
                || (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0);
        if (reuse) {
            controller.newIntent(intent);
        } else {
            try {
                controller = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(name), intent).setup();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            controllers.put(name, controller);
        }
        // What it started in turn within the app is opened too, as Android would.
        Intent next;
        while ((next = shadowOf(application()).peekNextStartedActivity()) != null && next.getComponent() != null
                && next.getComponent().getPackageName().equals(application().getPackageName())) {
            open(shadowOf(application()).getNextStartedActivity());
        }
        idle(0);
        return controller.get();
    }

    public ActivityController<? extends Activity> controller(Class<? extends Activity> activityClass) {
        return controllers.get(activityClass.getName());
    }

    public ReactContext reactContext() {
        return ((ReactApplication) application()).getReactNativeHost().getReactInstanceManager().getCurrentReactContext();
    }

    public CatalystInstance bridge() {
        return reactContext().getCatalystInstance();
    }

    /** JavaScript's Module.method(args...), with the arguments as JS values. */
    public void call(String module, String method, Object... jsArgs) throws Throwable {
        bridge().callNativeMethod(module, method, JSON.toJSONString(jsArgs));
    }

    /** A call written as JavaScript writes it: Module.method(arg, ...), the arguments JSON values. */
    public void call(String line) throws Throwable {
        String text = line.trim();
        int dot = text.indexOf('.');
        int open = text.indexOf('(');
        if (dot < 0 || open < dot || !text.endsWith(")")) {
            throw new IllegalArgumentException("Not a call Module.method(args): " + line);
        }
        bridge().callNativeMethod(text.substring(0, dot), text.substring(dot + 1, open),
                "[" + text.substring(open + 1, text.length() - 1) + "]");
    }

    /** Everything JavaScript has received so far under this name (event name or Module.method). */
    public List<CatalystInstance.Record> records(String name) {
        List<CatalystInstance.Record> result = new ArrayList<>();
        for (CatalystInstance.Record record : bridge().getRecords()) {
            if (record.name.equals(name)) {
                result.add(record);
            }
        }
        return result;
    }

    /**
     * The next record under this name that no earlier await returned, letting time pass on the
     * main looper until it comes; null when it doesn't come within the timeout.
     */
    public CatalystInstance.Record await(String name, long timeoutMillis) {
        long deadline = System.currentTimeMillis() + timeoutMillis;
        int index = taken.getOrDefault(name, 0);
        while (true) {
            List<CatalystInstance.Record> records = records(name);
            if (records.size() > index) {
                taken.put(name, index + 1);
                return records.get(index);
            }
            if (System.currentTimeMillis() > deadline) {
                return null;
            }
            idle(20);
        }
    }

    /** Lets this much time pass: the main looper runs what is due, background threads go on. */
    public void idle(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(millis, 20)));
            if (millis > 0) {
                try {
                    Thread.sleep(Math.min(20, Math.max(1, end - System.currentTimeMillis())));
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        } while (System.currentTimeMillis() < end);
    }
}
