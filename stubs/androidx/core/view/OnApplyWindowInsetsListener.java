/* Stand-in for AndroidX Core's OnApplyWindowInsetsListener (no registry serves AndroidX's AARs
 * here; see README). */
package androidx.core.view;

import android.view.View;

public interface OnApplyWindowInsetsListener {
    WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets);
}
