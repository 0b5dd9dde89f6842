/* Stand-in for AndroidX Core's ContextCompat (no registry serves AndroidX's AARs here; see
 * README). */
package androidx.core.content;

import android.content.Context;
import android.os.Process;

public class ContextCompat {
    public static int checkSelfPermission(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
