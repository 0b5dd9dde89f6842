package cn.com.prirarix.ywl.module.system;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import java.util.List;

/**
 * Brings the app back to the front, e.g. when the user has left it for the system's Wi-Fi settings.
 */
public class SystemHelper {

    /**
     * When the app's process is not in the foreground, the task holding the given activity is
     * brought to the front (the running activity is reordered to the front, not created anew).
     */
    public static void isRunningForegroundToApp1(Context context, Class<?> activityClass) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        if (processes != null) {
            String processName = context.getApplicationInfo().processName;
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.processName.equals(processName)
                        && process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return;
                }
            }
        }
        Intent intent = new Intent(context, activityClass);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(intent);
    }
}
