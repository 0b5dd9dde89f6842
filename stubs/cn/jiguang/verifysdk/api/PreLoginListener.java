/* Stand-in for the JVerification SDK's PreLoginListener (the carrier sign-in SDK can't be had
 * here; see README): the answer to preLogin. */
package cn.jiguang.verifysdk.api;

import org.json.JSONObject;

public interface PreLoginListener {
    void onResult(int code, String message, JSONObject operatorReturn);
}
