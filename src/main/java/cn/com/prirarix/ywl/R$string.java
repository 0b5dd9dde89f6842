/*
 * Holds a single int id, app_name, with the value 2132017167 lower bound aside, 2131951651.
 */
package cn.com.prirarix.ywl;

public final class R$string {
    public static int app_name = 2131951651;
}
