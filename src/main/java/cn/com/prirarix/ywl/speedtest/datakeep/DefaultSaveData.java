/*
 * Reads and writes int, boolean and string values under caller-given keys in one private
 * preferences file, DEFAULTSAVEDATE, which every method here opens. A key written by any method
 * can therefore be read back by any other method of the same value type. Each write commits
 * synchronously before returning.
 */
package cn.com.prirarix.ywl.speedtest.datakeep;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * @Description :preferences工具类
 */
public class DefaultSaveData {

    public static void writeIntData(Context context, int data, String name){
        // The editor is opened and committed within the call, so the value is on disk when the
        // method returns.
        SharedPreferences preferences = context.getSharedPreferences("DEFAULTSAVEDATE", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(name, data);
        editor.commit();
    }
    public static int readIntData(Context context, String name){
        SharedPreferences preferences = context.getSharedPreferences("DEFAULTSAVEDATE", Context.MODE_PRIVATE);
        // An absent key reads as 0, so a stored 0 and a missing entry cannot be told apart.
        return preferences.getInt(name, 0);
    }

    public static void writeBoolData(Context context, boolean data, String name){
        SharedPreferences preferences = context.getSharedPreferences("DEFAULTSAVEDATE", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(name, data);
        editor.commit();
    }
    public static boolean readBoolData(Context context, String name){
        SharedPreferences preferences = context.getSharedPreferences("DEFAULTSAVEDATE", Context.MODE_PRIVATE);
        // An absent key reads as true, so a flag behaves as switched on until false is written.
        return preferences.getBoolean(name, true);
    }

    public static void writeStringData(Context context, String name, String data){
        SharedPreferences preferences = context.getSharedPreferences("DEFAULTSAVEDATE", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(name, data);
        editor.commit();
    }
    public static String readStringData(Context context, String name){
        // A null context returns "" without touching preferences, the same value an absent key
        // gives.
        if(null != context){
            SharedPreferences preferences = context.getSharedPreferences("DEFAULTSAVEDATE",
                    Context.MODE_PRIVATE);
            return preferences.getString(name, "");
        }
        return "";
    }

    /**
     * Unlike the static writeStringData, this needs an instance, but it writes the same file with
     * the same name-then-data argument order.
     */
    public void writeData(Context context, String name, String data){
        SharedPreferences preferences = context.getSharedPreferences("DEFAULTSAVEDATE", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(name, data);
        editor.commit();
    }
    public String readData(Context context, String name){
        SharedPreferences preferences = context.getSharedPreferences("DEFAULTSAVEDATE", Context.MODE_PRIVATE);
        return preferences.getString(name, "");
    }

    /**
     * Stores an empty string rather than removing the key, so readData and readStringData then
     * return "" just as for a key never written.
     */
    public void clearData(Context context, String name){
        SharedPreferences preferences = context.getSharedPreferences("DEFAULTSAVEDATE", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(name, "");
        editor.commit();
    }
}
