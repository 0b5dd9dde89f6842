/* Stand-in for react-native-bootsplash's RNBootSplash (a React Native library; React Native can't
 * be had here, see README). The splash screen is the activity's BootTheme; there is no
 * JavaScript to hide it, so init keeps nothing. */
package com.zoontek.rnbootsplash;

import android.app.Activity;

public class RNBootSplash {
    public static void init(Activity activity, int themeResId) {
    }
}
