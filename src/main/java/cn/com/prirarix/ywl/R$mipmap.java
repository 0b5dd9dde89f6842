/*
 * Holds two int ids, ic_launcher and ic_notification, that are one apart.
 */
package cn.com.prirarix.ywl;

public final class R$mipmap {
    public static int ic_launcher = 2131755008;
    public static int ic_notification = 2131755009;
}
