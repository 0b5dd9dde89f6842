/* Stand-in for the speed-test SDK's SdkThrowable (the SDK can't be had here; see README): an SDK
 * error code and its message. */
package com.dalvetix.lib_auth;

public class SdkThrowable extends Throwable {
    public final int code;

    public SdkThrowable(int code) {
        super(message(code));
        this.code = code;
    }

    private static String message(int code) {
        switch (code) {
            case AuthSpeedtestInterface.CODE_LICENCE_REFUSED:
                return "licence refused";
            case 10010:
                return "no network";
            case 20050:
                return "a speed test is running";
            default:
                return "error " + code;
        }
    }
}
