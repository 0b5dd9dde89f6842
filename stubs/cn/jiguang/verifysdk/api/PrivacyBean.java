/* Stand-in for the JVerification SDK's PrivacyBean (the carrier sign-in SDK can't be had here; see
 * README): one privacy document of the login page, its name, URL and the separator before it. */
package cn.jiguang.verifysdk.api;

public class PrivacyBean {
    final String name;
    final String url;
    final String separator;

    public PrivacyBean(String name, String url, String separator) {
        this.name = name;
        this.url = url;
        this.separator = separator;
    }

    @Override
    public String toString() {
        return separator + name + "(" + url + ")";
    }
}
