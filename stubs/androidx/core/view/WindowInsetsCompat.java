/* Stand-in for AndroidX Core's WindowInsetsCompat (no registry serves AndroidX's AARs here; see
 * README): wraps the platform's WindowInsets. */
package androidx.core.view;

import android.graphics.Insets;
import android.view.WindowInsets;

public class WindowInsetsCompat {
    private final WindowInsets mInsets;

    WindowInsetsCompat(WindowInsets insets) {
        mInsets = insets;
    }

    public Insets getInsets(int typeMask) {
        return mInsets.getInsets(typeMask);
    }

    WindowInsets toWindowInsets() {
        return mInsets;
    }

    public static final class Type {
        public static int systemBars() {
            return WindowInsets.Type.systemBars();
        }
    }
}
