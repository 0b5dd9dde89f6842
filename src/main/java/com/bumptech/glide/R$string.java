/*
 * Maps string resource names to integer identifiers, mostly accessibility descriptions, shortcut
 * labels and search text for menus, toolbars and search views. All values share the upper half
 * 0x7f13, which differs from the layout identifiers' 0x7f0d, so the prefix tells which kind of
 * resource a value names.
 */
package com.bumptech.glide;

public final class R$string {
    /**
     * Like the layout fields, these are mutable statics rather than constants. Each holds only an
     * identifier for a lookup, not the text itself.
     */
    public static int abc_action_bar_home_description = 0x7f130005;
    public static int abc_action_bar_up_description = 0x7f130006;
    public static int abc_action_menu_overflow_description = 0x7f130007;
    public static int abc_action_mode_done = 0x7f130008;
    public static int abc_activity_chooser_view_see_all = 0x7f130009;
    public static int abc_activitychooserview_choose_application = 0x7f13000a;
    public static int abc_capital_off = 0x7f13000b;
    public static int abc_capital_on = 0x7f13000c;
    public static int abc_menu_alt_shortcut_label = 0x7f13000d;
    public static int abc_menu_ctrl_shortcut_label = 0x7f13000e;
    public static int abc_menu_delete_shortcut_label = 0x7f13000f;
    public static int abc_menu_enter_shortcut_label = 0x7f130010;
    public static int abc_menu_function_shortcut_label = 0x7f130011;
    public static int abc_menu_meta_shortcut_label = 0x7f130012;
    public static int abc_menu_shift_shortcut_label = 0x7f130013;
    public static int abc_menu_space_shortcut_label = 0x7f130014;
    public static int abc_menu_sym_shortcut_label = 0x7f130015;
    public static int abc_prepend_shortcut_label = 0x7f130016;
    public static int abc_search_hint = 0x7f130017;
    public static int abc_searchview_description_clear = 0x7f130018;
    public static int abc_searchview_description_query = 0x7f130019;
    public static int abc_searchview_description_search = 0x7f13001a;
    public static int abc_searchview_description_submit = 0x7f13001b;
    public static int abc_searchview_description_voice = 0x7f13001c;
    public static int abc_shareactionprovider_share_with = 0x7f13001d;
    public static int abc_shareactionprovider_share_with_application = 0x7f13001e;
    public static int abc_toolbar_collapse_description = 0x7f13001f;
    /**
     * The identifiers jump here from 0x7f13001f to 0x7f13015c, and then to 0x7f1301d5. The list is
     * sparse, and sorting by value still gives the same order as sorting by name.
     */
    public static int search_menu_title = 0x7f13015c;
    public static int status_bar_notification_info_overflow = 0x7f1301d5;
}
