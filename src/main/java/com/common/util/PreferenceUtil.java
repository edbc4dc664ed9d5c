/*
 * Typed get and put helpers over one SharedPreferences handle held in a static field.
 */
package com.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * The app's one preference file. The application calls init once; every other caller goes through
 * the statics.
 */
public class PreferenceUtil {
    private static SharedPreferences mSharedPreferences;

    /**
     * An instance method that sets the static handle for every caller. It must run before any
     * static method, and calling it again switches all of them to the new file.
     */
    public void init(Context context, String name) {
        mSharedPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defValue) {
        return mSharedPreferences.getString(key, defValue);
    }

    public static void putString(String key, String value) {
        // commit writes synchronously; its success result is not checked.
        mSharedPreferences.edit().putString(key, value).commit();
    }

    public static boolean getBool(String key, boolean defValue) {
        return mSharedPreferences.getBoolean(key, defValue);
    }

    public static void putBool(String key, boolean value) {
        mSharedPreferences.edit().putBoolean(key, value).commit();
    }

    public static int getInt(String key, int defValue) {
        return mSharedPreferences.getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        mSharedPreferences.edit().putInt(key, value).commit();
    }

    public static Set<String> getSets(String key) {
        // A missing key yields a new empty set.
        return mSharedPreferences.getStringSet(key, new HashSet<String>());
    }

    public static void putSets(String key, Set<String> value) {
        mSharedPreferences.edit().putStringSet(key, value).commit();
    }
}
