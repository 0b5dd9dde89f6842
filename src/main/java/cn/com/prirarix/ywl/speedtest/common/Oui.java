package cn.com.prirarix.ywl.speedtest.common;

/**
 * One entry of the oui.json asset: m is the MAC prefix (six hex digits, upper case), o the vendor.
 */
public class Oui {
    private String m;
    private String o;

    public String getM() {
        return m;
    }

    public void setM(String m) {
        this.m = m;
    }

    public String getO() {
        return o;
    }

    public void setO(String o) {
        this.o = o;
    }
}
