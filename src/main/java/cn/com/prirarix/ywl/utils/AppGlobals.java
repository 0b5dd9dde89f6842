package cn.com.prirarix.ywl.utils;

import android.app.Application;

/**
 * The application object, for code that has no Context at hand.
 */
public class AppGlobals {

    /**
     * The application the process is running, as the framework's ActivityThread holds it.
     */
    public static Application getApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
