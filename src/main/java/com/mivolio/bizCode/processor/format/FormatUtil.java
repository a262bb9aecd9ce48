/*
 * Applies one formatting step, chosen by keys of a parsed rule map, to a generated value. The step
 * is left padding, keeping a prefix or suffix, re-rendering a date, or converting to Roman
 * numerals. formatString checks the keys in a fixed order and applies only the first one present.
 */
package com.mivolio.bizCode.processor.format;

import com.alibaba.fastjson.util.TypeUtils;

import java.text.SimpleDateFormat;
import java.util.Map;

public class FormatUtil {

    public static String formatString(Map<String,String> map,String value){
        // Order decides: a map holding both len and cutLeftLen only pads, and the cut key is
        // ignored.
        if(map.containsKey("len")){
            return len(map.get("len"),map.get("sup"),value);
        }
        if(map.containsKey("cutLeftLen")){
            return cutLeftLen(map.get("cutLeftLen"),value);
        }
        if(map.containsKey("cutRightLen")){
            return cutRightLen(map.get("cutRightLen"),value);
        }
        if(map.containsKey("date")){
            return formatDate(map.get("date"),value);
        }
        if(map.containsKey("romanNum")){
            return intToRoman(map.get("romanNum"),value);
        }
        return value;
    }

    public static String intToRoman(String romanNum, String value) {
        String[] lableUp = {"M","CM","D","CD","C","XC","L","XL","X","IX","V","IV","I"};
        String[] lableLow = {"m","cm","d","cd","c","xc","l","xl","x","ix","v","iv","i"};
        // Greedy conversion over descending values, e.g. 1994 takes M, CM, XC, IV to give MCMXCIV.
        // Any romanNum other than "up" gives lower case. Zero or a negative number gives an empty
        // string, and non-numeric text throws NumberFormatException.
        int num = Integer.parseInt(value);
        String result = new String();
        StringBuffer re = new StringBuffer();
        int[] number = {1000,900,500,400,100,90,50,40,10,9,5,4,1};
        String[] lable = "up".equals(romanNum)? lableUp:lableLow;
        for (int i=0;i<number.length;i++) {
            while (num >= number[i]) {
                re.append(lable[i]);
                num-= number[i];
            }
            if(num == 0){
                break;
            }
        }
        result = re.toString();
        return result;
    }

    /**
     * 补字符
     */
    public static String len(String len, String sup, String value) {
        // Prepends the whole sup string each round until the length reaches l. A one-character sup
        // pads exactly ("7", len 5, sup "0" gives "00007"), while "ab" on "12" with len 5 gives
        // "abab12". A value at least l long is returned unchanged.
        int l = Integer.parseInt(len);
//        sup 补字符, 无补字符时不补
        if (value.length() < l && sup != null && !sup.isEmpty()) {
//            左侧补字符
            while (value.length() < l) {
                StringBuffer sb = new StringBuffer();
                sb.append(sup).append(value);
                value = sb.toString();
            }
        }
        return value;
    }

    public static String cutLeftLen(String cutLeftLen, String value) {

        // Keeps the first cutLeftLen characters, e.g. 3 on "ABCDEFG" gives "ABC".
        if (value.length() > Integer.valueOf(cutLeftLen)) {
            return value.substring(0, Integer.parseInt(cutLeftLen));
        }
        return value;
    }

    public static String cutRightLen(String cutRightLen, String value) {
        if (value.length() > Integer.valueOf(cutRightLen)) {
            // Keeps the last cutRightLen characters, e.g. 3 on "ABCDEFG" gives "EFG"; a value no
            // longer than that is returned unchanged.
            return value.substring(value.length() - Integer.parseInt(cutRightLen));
        }
        return value;
    }

    public static String formatDate(String date,String value){
        SimpleDateFormat simpleDateFormat  =  new SimpleDateFormat(date);
        // The text is turned into a Date by fastjson's TypeUtils.castToDate, then rendered with
        // the pattern held in date.
        return simpleDateFormat.format(TypeUtils.castToDate(value));
    }
}
