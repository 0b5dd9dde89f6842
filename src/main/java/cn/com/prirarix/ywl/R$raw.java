/*
 * Holds 46 static int ids keyed by name, with values from 2131886080 to 2131886128 that rise with
 * the alphabetical order of the names. Several short names have a longer src_assets_ counterpart
 * with the same ending but a different value, so the two cannot be swapped for each other.
 */
package cn.com.prirarix.ywl;

public final class R$raw {
    /**
     * aim_beep1 to aim_beep8 take 2131886080 to 2131886087. Each one is 22 below the
     * src_assets_sounds_aim_beep field with the same number, so aim_beep1 is 2131886080 against
     * 2131886102.
     */
    public static int aim_beep1 = 2131886080;
    public static int aim_beep2 = 2131886081;
    public static int aim_beep3 = 2131886082;
    public static int aim_beep4 = 2131886083;
    public static int aim_beep5 = 2131886084;
    public static int aim_beep6 = 2131886085;
    public static int aim_beep7 = 2131886086;
    public static int aim_beep8 = 2131886087;
    /**
     * ar_net_sound is 2131886088, which is likewise 22 below src_assets_sounds_ar_net_sound at
     * 2131886110.
     */
    public static int ar_net_sound = 2131886088;
    public static int chat_sound = 2131886089;
    /**
     * route_frag follows chat_sound at a step of four, going from 2131886089 to 2131886093. From
     * here on the values are consecutive through vertex_texture_shader.
     */
    public static int route_frag = 2131886093;
    public static int route_vert = 2131886094;
    public static int sample = 2131886095;
    public static int src_assets_homeimages_homeproject_upgoing = 2131886096;
    public static int src_assets_images_aipilot_pilot_first_lead = 2131886097;
    public static int src_assets_images_aipilot_pilot_im_login = 2131886098;
    public static int src_assets_images_ar_3dmodel_ap_ap = 2131886099;
    public static int src_assets_images_ar_3dmodel_mark_mark = 2131886100;
    public static int src_assets_images_ar_3dmodel_roaming_roaming = 2131886101;
    public static int src_assets_sounds_aim_beep1 = 2131886102;
    public static int src_assets_sounds_aim_beep2 = 2131886103;
    public static int src_assets_sounds_aim_beep3 = 2131886104;
    public static int src_assets_sounds_aim_beep4 = 2131886105;
    public static int src_assets_sounds_aim_beep5 = 2131886106;
    public static int src_assets_sounds_aim_beep6 = 2131886107;
    public static int src_assets_sounds_aim_beep7 = 2131886108;
    public static int src_assets_sounds_aim_beep8 = 2131886109;
    public static int src_assets_sounds_ar_net_sound = 2131886110;
    public static int src_assets_svg_template_loading = 2131886111;
    /**
     * The thirteen src_assets_video_ ids run from 2131886112 to 2131886124, with the four wio3
     * step fields last at 2131886121 to 2131886124.
     */
    public static int src_assets_video_ar_ar_plan = 2131886112;
    public static int src_assets_video_bridge_bridgetool_briding = 2131886113;
    public static int src_assets_video_chatim_first_lead = 2131886114;
    public static int src_assets_video_deploytask_task_head = 2131886115;
    public static int src_assets_video_deploytask_task_topo = 2131886116;
    public static int src_assets_video_interference_inter_scan = 2131886117;
    public static int src_assets_video_pip_ios_zh = 2131886118;
    public static int src_assets_video_son_son_find_dev = 2131886119;
    public static int src_assets_video_wio_discoveraps = 2131886120;
    public static int src_assets_video_wio_wio3_video_step1 = 2131886121;
    public static int src_assets_video_wio_wio3_video_step2 = 2131886122;
    public static int src_assets_video_wio_wio3_video_step3 = 2131886123;
    public static int src_assets_video_wio_wio3_video_step4 = 2131886124;
    public static int src_components_resoure_dududu = 2131886125;
    /**
     * test_frag, test_point and vertex_texture_shader close the list at 2131886126 to 2131886128.
     */
    public static int test_frag = 2131886126;
    public static int test_point = 2131886127;
    public static int vertex_texture_shader = 2131886128;
}
