/*
 * Static helpers for strings and loose values: emptiness checks that treat blank text and the word
 * null as empty, equality that tolerates null, unboxing of untyped objects with defaults, and
 * regex searches for digits, the first number or a slash-separated number pair. The only shared
 * state is one lazily compiled pattern used by hasNumber.
 */
package com.torviria.core.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class VStringUtils {
    public static boolean isEmpty(String str){
        // The "null" check uses the untrimmed string, so "NULL" counts as empty but " null" does
        // not.
        return str==null||str.trim().isEmpty()||"null".equalsIgnoreCase(str);
    }
    public static boolean isNotEmpty(String str){
        return !isEmpty(str);
    }
    public static String getObjectSimpleName(Object object){
        if (object==null){
            return null;
        }
       return object.getClass().getSimpleName();
    }
    public static boolean safeUnbox(Boolean booleanObj){
        if (booleanObj==null){
            return false;
        }
        return booleanObj;
    }
    /**
     * Only an Integer instance passes; a Long holding the same value returns the default, with no
     * conversion.
     */
    public static int safeUnboxInteger(Object value, int defaultValue){
        if (value instanceof Integer){
            return (Integer) value;
        }
        return defaultValue;
    }
    public static float safeUnboxFloat(Object value,float defaultValue){
        if (value instanceof Float){
            return (Float) value;
        }
        return defaultValue;
    }
    public static boolean safeUnboxBoolean(Object value,boolean defaultValue){
        if (value instanceof Boolean){
            return (Boolean) value;
        }
        return defaultValue;
    }

    /**
     * Returns the default both for null and for text that does not parse; surrounding whitespace
     * is accepted by Float.parseFloat.
     */
    public static float parseFloat(String curveFactorStr, float defaultValue) {
        try{
            return Float.parseFloat(curveFactorStr);
        }catch (Exception e){
            return defaultValue;
        }
    }

    /**
     * 该方法会判断str1和str2是否为空；均为空返回false,一个不为空,另外一个为空返回false
     */
    public static boolean equalNoNull(String str1, String str2) {
        // Two empty values never count as equal, e.g. equalNoNull("", "") is false while
        // equalNoNull("a", "a") is true; otherwise the match is exact and case-sensitive.
        if (isEmpty(str1)&&isEmpty(str2)){
            return false;
        }
        return str1 != null && str1.equals(str2);
    }

    public static boolean equals(String str1, String str2) {
        // Unlike equalNoNull, two nulls are equal here and blank strings compare normally.
        if (str1==null&&str2==null){
            return true;
        }
        return str1 != null && str1.equals(str2);
    }

    public static boolean equalsIgnoreCase(String str1, String str2) {
        if (str1==null&&str2==null){
            return true;
        }
        return str1 != null && str1.equalsIgnoreCase(str2);
    }

    /**
     * Compiled on the first hasNumber call and reused afterwards.
     */
    private static Pattern patternHasNumber;
    public static boolean hasNumber(CharSequence content) {
        if (patternHasNumber==null){
            patternHasNumber = Pattern.compile("\\d");
        }
        return patternHasNumber.matcher(content).find();
    }

    public static String getFirstNumber(CharSequence content) {
        if (content==null){
            return null;
        }
        // Returns the first run of consecutive digits: "ab12c345" gives "12", and "-3.5" gives
        // "3", since signs and points are not matched.
        Matcher matcher = Pattern.compile("\\d+").matcher(content);
        if (matcher==null){
            return null;
        }
        if (matcher.find()){
            return matcher.group();
        }else {
            return null;
        }
    }
    public static String getFirstNumberPercentNumberString(CharSequence content) {
        if (content==null){
            return null;
        }
        // Finds the first digits/digits pair, e.g. "3/10" in "page 3/10"; spaces around the slash
        // prevent a match.
        Matcher matcher = Pattern.compile("\\d+/\\d+").matcher(content);
        if (matcher==null){
            return null;
        }
        if (matcher.find()){
            return matcher.group();
        }else {
            return null;
        }
    }

    /**
     * True only when every bit of flag is set: value 6 with flag 2 is true, with flag 3 false, and
     * flag 0 is always true.
     */
    public static boolean hasFlag(int value,int flag){
        return (value&flag)==flag;
    }
}
