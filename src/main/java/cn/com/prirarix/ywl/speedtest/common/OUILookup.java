/*
 * Maps the first six hex digits of a MAC address to the getO text of the first matching entry in a
 * list loaded from the oui.json asset. getInstance returns a lazily created singleton, and
 * initOuiMap must succeed before ouiLookup returns anything but an empty string. isWait2BInited
 * and isIniting let callers see whether loading has started or is under way. A lookup is a linear
 * scan that stops at the first entry whose getM equals the prefix.
 */
package cn.com.prirarix.ywl.speedtest.common;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class OUILookup {

    private String TAG = "QQ";
    /**
     * volatile makes the double-checked creation in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile OUILookup instance = null;
    private Pattern hexLinePattern = Pattern.compile("(.*)=(.*)");
    private List<Oui> ouiList;

    private boolean isInited = false;
    private boolean isIniting = false;
    private String exceptionStr = null;

    private OUILookup() {

    }

    private String getStackTrace(Exception e){
        //把错误堆栈信息转换成字符串
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        PrintWriter pw = new PrintWriter(buf, true);
        e.printStackTrace(pw);
        String error = buf.toString();
        try {
            buf.close();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        return  error;
    }

    public static OUILookup getInstance() {
        if (instance == null){
            //同步锁
            synchronized (OUILookup.class){
                if (instance == null) {
                    instance = new OUILookup();
                }
            }
        }
        return instance;
    }

    /**
     * Reads the asset line by line and joins the lines without separators, then parses the result
     * as a JSON array of Oui. On any exception the stack trace is kept in exceptionStr and
     * isInited stays false, so lookups keep returning empty strings.
     */
    public void initOuiMap(Context mContext) {
        try{
            isIniting = true;
            ouiList = new ArrayList<>();
            InputStream is = mContext.getResources().getAssets().open("oui.json");
            InputStreamReader inputStreamReader = new InputStreamReader(is,
                    "UTF-8");
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            String jsonData = "";
            StringBuilder sb = new StringBuilder();
            while((jsonData = bufferedReader.readLine()) != null){
                sb.append(jsonData);
            }
            List<Oui> ouiList2 = JSON.parseArray(sb.toString(),Oui.class);
            for(Oui oui1:ouiList2){
                Oui oui=new Oui();
                oui.setM(oui1.getM());
                oui.setO(oui1.getO());
                ouiList.add(oui1);
            }
            isIniting = false;
            isInited = true;
        } catch (Exception e){
            exceptionStr = getStackTrace(e);
            e.printStackTrace();
        }
    }

    public String formatForOuiLookup(String mac){
        if (mac != null){
            return mac.replaceAll("-", ":").toLowerCase();
        } else {
            return "";
        }
    }


    public String ouiLookup(Context mContext, String mac, boolean isMain){
        if (!isInited || TextUtils.isEmpty(mac)){
            return "";
        }
        String ouiStr = "";
        // Colons are removed and letters upper-cased so the first six characters can be compared
        // with getM; for example, a4:5e:60:01:02:03 is compared as A45E60. Dashes are not removed
        // here, and fewer than six characters left after this makes substring throw.
        String mac0 = mac.replace(":", "").toUpperCase();
        for (Oui oui: ouiList) {
            if (oui.getM() != null && oui.getM().equals(mac0.substring(0, 6))){
                if (oui.getO() != null){
                    ouiStr = oui.getO();
                }
                break;
            }
        }
        return ouiStr;
    }

    /**
     * True only while no load has started, meaning the list is neither loading nor loaded.
     */
    public boolean isWait2BInited(){
        return !isInited && !isIniting;
    }

    public synchronized boolean isIniting(){
        return isIniting;
    }
}
