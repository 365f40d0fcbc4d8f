/*
 * True for null or zero-length strings; a string of spaces is not empty.
 */
package cn.mibetia.supersdk.demo.utils;

public class StringUtil {

    public static boolean isEmpty(String str) {
        return null == str || str.length() == 0;
    }
}
