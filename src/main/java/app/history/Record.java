/*
 * Keeps one test record as a map from string keys to string values. The TestResult constructor
 * stores the common fields testTime, testType, testMode and netClass, then dispatches to the
 * bindDetail overload matching the result's runtime class. Every overload here is empty, so a
 * subclass overrides the ones whose details it wants. Values are read back through getValue.
 */
package app.history;

import java.util.HashMap;
import java.util.Map;

import nettest.core.TestResult;
import nettest.core.TestTypes;
import nettest.task.dns.query.DnsTestResult;
import app.net.game.GameResult;
import nettest.task.misc.MiscTestResult;
import nettest.task.ping.PingStats;
import app.speed.test.SpeedRate;
import app.speed.test.SpeedResult;
import traceroute.task.TracerouteResult;
import video.playtest.VideoTestResult;
import nettest.task.web.WebTestResult;

public abstract class Record {

    private Map values = new HashMap();

    public Record() {

    }

    public Record(TestResult result) {
        this.putValue("testTime", result.getTestTime());
        this.putValue("testType", TestTypes.getTypeName(result.getTestType()));
        // testMode holds the Chinese word for automatic or manual, chosen by isAutoTest.
        this.putValue("testMode", result.isAutoTest() ? "自动" : "手动");
        this.putValue("netClass", result.getNetClass());
        // Only the first matching instanceof branch binds, and a result of none of these classes
        // gets just the common fields. These overloads run inside the superclass constructor,
        // before any subclass field initializer, so an override must not rely on subclass fields.
        if (result instanceof SpeedResult) {
            this.bindDetail((SpeedResult) result);
        } else if (result instanceof WebTestResult) {
            this.bindDetail((WebTestResult) result);
        } else if (result instanceof VideoTestResult) {
            this.bindDetail((VideoTestResult) result);
        } else if (result instanceof GameResult) {
            this.bindDetail((GameResult) result);
        } else if (result instanceof SpeedRate) {
            this.bindDetail((SpeedRate) result);
        } else if (result instanceof PingStats) {
            this.bindDetail((PingStats) result);
        } else if (result instanceof DnsTestResult) {
            this.bindDetail((DnsTestResult) result);
        } else if (result instanceof TracerouteResult) {
            this.bindDetail((TracerouteResult) result);
        } else if (result instanceof MiscTestResult) {
            this.bindDetail((MiscTestResult) result);
        }
    }

    public void bindDetail(WebTestResult result) {

    }

    public void bindDetail(DnsTestResult result) {

    }

    public void bindDetail(VideoTestResult result) {

    }

    public void bindDetail(GameResult result) {

    }

    public void bindDetail(MiscTestResult result) {

    }

    public void bindDetail(PingStats result) {

    }

    public void bindDetail(SpeedResult result) {

    }

    public void bindDetail(SpeedRate result) {

    }

    public void bindDetail(TracerouteResult result) {

    }

    public void putValue(String key, String value) {
        values.put(key, value);
    }

    /**
     * Returns the stored value with every "_TOP50" substring removed, or def when the key is
     * absent or was stored as null.
     */
    public String getValue(String key, String def) {
        String value = (String) values.get(key);
        if (value != null) {
            value = value.replace("_TOP50", "");
            return value;
        }
        return def;
    }
}
