/*
 * Reads and writes strings and booleans in one private SharedPreferences file named
 * clinic_service. Every instance opens that same file, so values written through one instance are
 * visible to the others.
 */
package com.quaterel.apps.clinicservice.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 偏好设置, 所有数据保存在同一个SharedPreferences文件中
 */
public class PreferenceUitl {

    private static final String PREFERENCE_NAME = "clinic_service";

    private final SharedPreferences preferences;

    public PreferenceUitl(Context ctx) {
        preferences = ctx.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    /** 没有值时返回 "" */
    public String getString(String key) {
        return preferences.getString(key, "");
    }

    public String getString(String key, String def) {
        return preferences.getString(key, def);
    }

    /** 没有值时返回 false */
    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public void putStringAndCommit(String key, String value) {
        // commit() writes synchronously before returning, so a read right after, even from a new
        // instance, sees the value.
        preferences.edit().putString(key, value).commit();
    }

    public void putBooleanAndCommit(String key, boolean value) {
        preferences.edit().putBoolean(key, value).commit();
    }
}
