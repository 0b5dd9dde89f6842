/* Stand-in for the JVerification SDK's VerifyListener (the carrier sign-in SDK can't be had here;
 * see README): the answer to getToken and loginAuth. */
package cn.jiguang.verifysdk.api;

import org.json.JSONObject;

public interface VerifyListener {
    void onResult(int code, String content, String operator, JSONObject operatorReturn);
}
