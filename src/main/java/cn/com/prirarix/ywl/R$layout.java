/*
 * Holds 12 static int ids keyed by name. Every field after activity_scaner_code, which is
 * 2131558430, starts with easyar_, and these eleven take the consecutive values 2131558454 to
 * 2131558464.
 */
package cn.com.prirarix.ywl;

public final class R$layout {
    public static int activity_scaner_code = 2131558430;
    public static int easyar_line = 2131558454;
    public static int easyar_netroaming_ap = 2131558455;
    public static int easyar_netroaming_ellipse_plane = 2131558456;
    public static int easyar_netroaming_flag = 2131558457;
    public static int easyar_netroaming_happen = 2131558458;
    public static int easyar_panel = 2131558459;
    public static int easyar_panel_device_down = 2131558460;
    public static int easyar_panel_device_icon = 2131558461;
    public static int easyar_panel_device_up = 2131558462;
    public static int easyar_panel_image = 2131558463;
    public static int easyar_panel_text = 2131558464;
}
