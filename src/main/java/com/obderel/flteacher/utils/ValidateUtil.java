package com.obderel.flteacher.utils;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 数据校验
 */
public class ValidateUtil {

    /** 11 位大陆手机号：1 开头，第二位 3~9 */
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern NUMERIC = Pattern.compile("^\\d+$");

    /**
     * True for null, a blank CharSequence, an empty Collection or Map and an empty array.
     * Any other object counts as present.
     */
    public static boolean isEmpty(Object obj) {
        if (obj == null) {
            return true;
        }
        if (obj instanceof CharSequence) {
            return obj.toString().trim().length() == 0;
        }
        if (obj instanceof Collection) {
            return ((Collection<?>) obj).isEmpty();
        }
        if (obj instanceof Map) {
            return ((Map<?, ?>) obj).isEmpty();
        }
        if (obj.getClass().isArray()) {
            return Array.getLength(obj) == 0;
        }
        return false;
    }

    /** 是否为 11 位手机号码 */
    public static boolean isPhoneNum(String phone) {
        return phone != null && PHONE.matcher(phone.trim()).matches();
    }

    /** 是否全部由数字组成（不含小数点、符号） */
    public static boolean isNumeric(String str) {
        return str != null && NUMERIC.matcher(str).matches();
    }
}
