/*
 * Holds two static string constants, each naming an intent action.
 */
package app.action;

public abstract class IntentActions
{
    public static String xmlUpdatedAction = "com.ruili.android.action.xml_updated";
    public static String changsuoNeedSetAction = "com.ruili.android.action.changsuo_needset";
}
