/*
 * Holds 21 static int ids keyed by name. The values rise with the alphabetical order of the names
 * but skip numbers, as 2131099693 is followed by 2131099697, so one id cannot be computed from its
 * neighbour.
 */
package cn.com.prirarix.ywl;

public final class R$color {
    public static int biz_audio_progress_bg = 2131099689;
    public static int biz_audio_progress_first = 2131099690;
    public static int biz_audio_progress_second = 2131099691;
    public static int black = 2131099692;
    public static int black_a10_color = 2131099693;
    public static int bootsplash_background = 2131099697;
    public static int colorAccent = 2131099724;
    public static int colorGray4 = 2131099725;
    public static int colorPrimary = 2131099726;
    public static int colorPrimaryDark = 2131099727;
    public static int colorTintRed = 2131099728;
    public static int colorVideosTheme = 2131099729;
    public static int default_bg = 2131099765;
    /**
     * These two default_progress_ ids, 2131099766 and 2131099767, are separate from the
     * biz_audio_progress_ ids above.
     */
    public static int default_progress_background_color = 2131099766;
    public static int default_progress_color = 2131099767;
    public static int green = 2131099835;
    public static int super_vod_vtt_bg = 2131100588;
    public static int text_radio_color = 2131100599;
    public static int transparent = 2131100604;
    public static int vod_player_text_color = 2131100636;
    public static int white = 2131100638;
}
