/* Stand-in for the JVerification SDK's RequestCallback (the carrier sign-in SDK can't be had here;
 * see README): the answer to init, dismissing the login page and SMS code requests. */
package cn.jiguang.verifysdk.api;

public interface RequestCallback<T> {
    void onResult(int code, T result);
}
