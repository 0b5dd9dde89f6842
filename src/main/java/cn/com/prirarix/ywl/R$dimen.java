/*
 * Holds 16 static int ids keyed by name, rising with the alphabetical order of the names and with
 * gaps between groups.
 */
package cn.com.prirarix.ywl;

public final class R$dimen {
    public static int guaduan_text_size = 2131165376;
    public static int icon_height = 2131165384;
    public static int icon_height_guaduan = 2131165385;
    public static int live_btn_size = 2131165389;
    /**
     * The eleven fields from media_controller_bottom_margin to media_panel_width take the
     * consecutive values 2131165816 through 2131165826, and text_bottom_size follows at
     * 2131166045.
     */
    public static int media_controller_bottom_margin = 2131165816;
    public static int media_controller_button_height = 2131165817;
    public static int media_controller_button_width = 2131165818;
    public static int media_controller_resolution_text_height = 2131165819;
    public static int media_controller_resolution_text_width = 2131165820;
    public static int media_controller_seekbar_height = 2131165821;
    public static int media_controller_seekbar_width = 2131165822;
    public static int media_controller_text_size = 2131165823;
    public static int media_controller_top_margin = 2131165824;
    public static int media_controller_view_height = 2131165825;
    public static int media_panel_width = 2131165826;
    public static int text_bottom_size = 2131166045;
}
