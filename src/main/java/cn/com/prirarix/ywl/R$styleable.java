/*
 * Lists the six psb_ attributes in an array and gives an index constant for each.
 */
package cn.com.prirarix.ywl;

public final class R$styleable {
    public static int TCPointSeekBar_psb_backgroundColor = 0;
    public static int TCPointSeekBar_psb_max = 1;
    public static int TCPointSeekBar_psb_progress = 2;
    public static int TCPointSeekBar_psb_progressColor = 3;
    public static int TCPointSeekBar_psb_progressHeight = 4;
    public static int TCPointSeekBar_psb_thumbBackground = 5;
    /**
     * The entries repeat the R$attr psb_ values in order, so
     * TCPointSeekBar[TCPointSeekBar_psb_max] equals R$attr.psb_max, which is 2130969602.
     */
    public static int[] TCPointSeekBar = {2130969601, 2130969602, 2130969603, 2130969604, 2130969605, 2130969606};
}
