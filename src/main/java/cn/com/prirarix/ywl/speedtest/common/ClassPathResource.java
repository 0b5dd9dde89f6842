package cn.com.prirarix.ywl.speedtest.common;

public abstract class ClassPathResource {

    /**
     * A MAC as the phone reports it ("aa:bb:cc:11:22:33") in the web form "AA-BB-CC-11-22-33", the
     * reverse of OUILookup.formatForOuiLookup; null gives "".
     */
    public static String phone2web(String mac) {
        if (mac == null) {
            return "";
        }
        return mac.replaceAll(":", "-").toUpperCase();
    }
}
