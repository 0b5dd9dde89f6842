/*
 * Holds 72 static int ids keyed by name. The values increase with the alphabetical order of the
 * names, from 2131361809 for about_version_code to 2131362691 for zhuce_title. In this listing,
 * fields that share the part of the name before the first underscore hold consecutive values,
 * while the groups themselves are separated by gaps.
 */
package cn.com.prirarix.ywl;

public final class R$id {
    public static int about_version_code = 2131361809;
    /**
     * The seven ap_ ids run from 2131361892 to 2131361898, which is 83 above about_version_code.
     */
    public static int ap_channel = 2131361892;
    public static int ap_ip = 2131361893;
    public static int ap_mac = 2131361894;
    public static int ap_model = 2131361895;
    public static int ap_model_num = 2131361896;
    public static int ap_sn = 2131361897;
    public static int ap_title = 2131361898;
    public static int auto_focus = 2131361906;
    public static int bottom_mask = 2131361930;
    public static int capture_containter = 2131361951;
    public static int capture_crop_layout = 2131361952;
    public static int capture_preview = 2131361953;
    public static int capture_scan_line = 2131361954;
    public static int complete_password = 2131361978;
    public static int complete_qrpaword = 2131361979;
    public static int complete_zhuce = 2131361980;
    /**
     * decode, decode_failed and decode_succeeded take 2131362005 to 2131362007, while
     * encode_failed and encode_succeeded further down take 2131362052 and 2131362053.
     */
    public static int decode = 2131362005;
    public static int decode_failed = 2131362006;
    public static int decode_succeeded = 2131362007;
    public static int easy_panel_content = 2131362040;
    public static int easy_panel_image = 2131362041;
    public static int easy_panel_image_icon_1 = 2131362042;
    public static int easy_panel_image_icon_2 = 2131362043;
    public static int easy_panel_image_text = 2131362044;
    public static int encode_failed = 2131362052;
    public static int encode_succeeded = 2131362053;
    /**
     * The ten flag_ ids form one block from 2131362136 to 2131362145. Each flag_title_ field sits
     * five above the flag_ field with the same ending, as flag_rssi is 2131362138 and
     * flag_title_rssi is 2131362143.
     */
    public static int flag_desc = 2131362136;
    public static int flag_lose = 2131362137;
    public static int flag_rssi = 2131362138;
    public static int flag_rtt = 2131362139;
    public static int flag_speed_link = 2131362140;
    public static int flag_title = 2131362141;
    public static int flag_title_lose = 2131362142;
    public static int flag_title_rssi = 2131362143;
    public static int flag_title_rtt = 2131362144;
    public static int flag_title_speed_link = 2131362145;
    public static int gridview = 2131362165;
    /**
     * The eight happen_ ids run from 2131362169 to 2131362176, with the ap1 and ap2 fields next to
     * each other.
     */
    public static int happen_ap1_bssid = 2131362169;
    public static int happen_ap1_name = 2131362170;
    public static int happen_ap2_bssid = 2131362171;
    public static int happen_ap2_name = 2131362172;
    public static int happen_lose = 2131362173;
    public static int happen_rssi = 2131362174;
    public static int happen_time_calc = 2131362175;
    public static int happen_title = 2131362176;
    public static int imageView1 = 2131362192;
    public static int imageView2 = 2131362193;
    public static int launch_product_query = 2131362221;
    /**
     * left_mask, right_mask, top_mask and bottom_mask share a suffix but not a block: their values
     * are 2131362229, 2131362432, 2131362615 and 2131361930.
     */
    public static int left_mask = 2131362229;
    public static int ll_scan_help = 2131362238;
    public static int ll_scaner = 2131362239;
    public static int panel_text = 2131362348;
    public static int quit = 2131362417;
    public static int register_phone_edittext = 2131362422;
    public static int restart_preview = 2131362425;
    public static int return_scan_result = 2131362426;
    public static int right_mask = 2131362432;
    public static int rl_title = 2131362435;
    public static int search_book_contents_failed = 2131362465;
    public static int search_book_contents_succeeded = 2131362466;
    public static int split = 2131362538;
    /**
     * The title_ fields take 2131362603 to 2131362607, and top_back, top_mask and top_openpicture
     * follow at 2131362614 to 2131362616.
     */
    public static int title_ap_channel = 2131362603;
    public static int title_ap_devices = 2131362604;
    public static int title_happen_calc = 2131362605;
    public static int title_happen_lose = 2131362606;
    public static int title_happen_rssi = 2131362607;
    public static int top_back = 2131362614;
    public static int top_mask = 2131362615;
    public static int top_openpicture = 2131362616;
    public static int webview = 2131362673;
    public static int zhuce_title = 2131362691;
}
