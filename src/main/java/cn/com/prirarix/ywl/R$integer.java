/*
 * Holds one int id, react_native_dev_server_port, with the value 2131427397.
 */
package cn.com.prirarix.ywl;

public final class R$integer {
    public static int react_native_dev_server_port = 2131427397;
}
