/* Stand-in for the JVerification SDK's JVerifyUIClickCallback (the carrier sign-in SDK can't be had
 * here; see README): a click on a custom view of the login page. */
package cn.jiguang.verifysdk.api;

import android.content.Context;
import android.view.View;

public interface JVerifyUIClickCallback {
    void onClicked(Context context, View view);
}
