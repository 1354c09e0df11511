/*
 * Turns an integer count into a short display string. Values up to 99999 stay as plain digits,
 * values up to 9999999 become a one-decimal count of 万 (ten thousands), and anything larger
 * becomes the fixed "1000万+".
 */
package com.drarevel.android.presentation.pgc.utils;

import java.math.BigDecimal;
import java.text.DecimalFormat;

//整理数字格式  156.8万  12.8万这种格式
public class UtilsTool {
    public static String format(int hotValue){
        DecimalFormat df = new DecimalFormat("#.0");
        String hotFactorStr = String.valueOf(hotValue);
        if(hotValue>9999999){
            String tmp="1000万+";
            hotFactorStr=tmp;
        }else if(hotValue>99999){
            String tmp;
            // Exact multiples of 100000 print as whole numbers, so 200000 gives 20万. Other values
            // go through the "#.0" format, so 1568000 gives 156.8万.
            if(hotValue%100000==0){
                tmp=String.valueOf(hotValue/10000)+"万";//只有整数的情况
            }
            else{
                double value=hotValue/10000.0;
                BigDecimal b=new BigDecimal(value);
                tmp=df.format(b)+"万";
            }
            hotFactorStr=tmp;
        }
        return hotFactorStr;
    }
}
