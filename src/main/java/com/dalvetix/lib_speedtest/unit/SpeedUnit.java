/*
 * Names three speed units, each with a display label, and formats numbers for display in that
 * unit. fromName maps a label back to its constant; both format methods choose a pattern by
 * comparing this against each constant.
 */
package com.dalvetix.lib_speedtest.unit;

import java.text.DecimalFormat;

public enum  SpeedUnit {
    Mbitps("Mbps"),
    MBps("MB/s"),
    KBps("kB/s");

    private String value;

    SpeedUnit(String value) {
        this.value = value;
    }

    /**
     * Matches on the display label, not the constant name, and is case-sensitive: "MB/s" returns
     * MBps, while "MBps" throws.
     */
    public static SpeedUnit fromName(String name){
        for(SpeedUnit unit : values()){
            if(unit.value.equals(name)){
                return unit;
            }
        }
        throw new IllegalArgumentException("unit name is illegal");
    }

    public String getValue() {
        return value;
    }



    public String formatTotalValue(double value){
        // Zero is returned directly as "0.00"; because -0.0 == 0 is true, negative zero also gives
        // "0.00" instead of "-0.00".
        if(value == 0){
            return "0.00";
        }else{
            if(this == Mbitps){
                return  String.format("%.2f",value);
            }else if(this == MBps){
                return String.format("%.2f",value);
            }else if(this == KBps){
                return String.format("%.2f",value);
            }
        }
        return null;
    }
    /**
     * Mbitps and MBps keep two decimals, while KBps drops the decimals and groups thousands.
     */
    public String formatValue(double value){
        if(this == Mbitps){
            return  String.format("%.2f",value);
        }else if(this == MBps){
            return String.format("%.2f",value);
        }else if(this == KBps){
            // Rounds to a whole number and groups digits, so 1234567.8 becomes "1,234,568" in an
            // English default locale.
            DecimalFormat decimalFormat = new DecimalFormat(",###,###");
            return decimalFormat.format(value);
        }
        return null;
    }
}
