package com.obderel.flteacher.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.obderel.flteacher.application.TeacherApplication;

/**
 * 本地配置存储：整个应用共用一个 SharedPreferences 文件。
 * The forms without a Context use the application context.
 */
public class PreferencesService {

    private static final String PREFERENCES_NAME = "flteacher_settings";

    private static SharedPreferences getPreferences(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFERENCES_NAME,
                Context.MODE_PRIVATE);
    }

    /** 读取字符串，没有时返回 defValue */
    public static String getSetting_Str(Context context, String key, String defValue) {
        return getPreferences(context).getString(key, defValue);
    }

    /** 保存字符串 */
    public static void setSetting_Str(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).apply();
    }

    public static String getSetting_Str(String key, String defValue) {
        return getSetting_Str(TeacherApplication.getContext(), key, defValue);
    }

    public static void setSetting_Str(String key, String value) {
        setSetting_Str(TeacherApplication.getContext(), key, value);
    }

    public static boolean getSetting_Boo(Context context, String key, boolean defValue) {
        return getPreferences(context).getBoolean(key, defValue);
    }

    public static void setSetting_Boo(Context context, String key, boolean value) {
        getPreferences(context).edit().putBoolean(key, value).apply();
    }

    public static long getSetting_Long(Context context, String key, long defValue) {
        return getPreferences(context).getLong(key, defValue);
    }

    public static void setSetting_Long(Context context, String key, long value) {
        getPreferences(context).edit().putLong(key, value).apply();
    }

    /** 删除一项配置 */
    public static void removeSetting(Context context, String key) {
        getPreferences(context).edit().remove(key).apply();
    }
}
