/*
 * Holds six int constants, psb_backgroundColor through psb_thumbBackground, whose values
 * 2130969601 to 2130969606 are repeated in the same order by R$styleable.TCPointSeekBar.
 */
package cn.com.prirarix.ywl;

public final class R$attr {
    public static int psb_backgroundColor = 2130969601;
    public static int psb_max = 2130969602;
    public static int psb_progress = 2130969603;
    public static int psb_progressColor = 2130969604;
    public static int psb_progressHeight = 2130969605;
    public static int psb_thumbBackground = 2130969606;
}
