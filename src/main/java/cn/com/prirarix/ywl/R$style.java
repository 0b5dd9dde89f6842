/*
 * Holds eight static int ids keyed by name. Names starting in upper case sort first, so
 * testProgressBarStyle comes last with 2132018377.
 */
package cn.com.prirarix.ywl;

public final class R$style {
    public static int AppProgressBarStyle = 2132017167;
    public static int AppTheme = 2132017168;
    public static int BootTheme = 2132017448;
    public static int CustomDialog = 2132017456;
    public static int RadiobuttonStyle = 2132017532;
    public static int Widget_App_EditText = 2132017983;
    public static int Widget_App_TextView = 2132017984;
    public static int testProgressBarStyle = 2132018377;
}
