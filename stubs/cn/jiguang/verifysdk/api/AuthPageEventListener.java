/* Stand-in for the JVerification SDK's AuthPageEventListener (the carrier sign-in SDK can't be had
 * here; see README): events of the login page while it is shown. */
package cn.jiguang.verifysdk.api;

public interface AuthPageEventListener {
    void onEvent(int cmd, String msg);
}
