/*
 * Reads and writes string and boolean settings in one private SharedPreferences file, which it
 * looks up through the application context.
 */
package com.norlenor.carservice.util

import android.content.Context
import android.content.SharedPreferences
import com.norlenor.carservice.MyApplication

/**
 * The app's stored settings (token, phone, city, first-run and agreement flags), kept across
 * launches.
 */
object PreferenceUtil {
    /**
     * This is a getter, so the file named "car_service" is fetched from the application context on
     * every access.
     */
    private val preferences: SharedPreferences
        get() = MyApplication.getInstances().getSharedPreferences("car_service", Context.MODE_PRIVATE)

    fun saveString(key: String, value: String?) {
        // apply() writes to disk in the background, but a read made right afterwards already sees
        // the new value.
        preferences.edit().putString(key, value).apply()
    }

    fun getString(key: String, def: String): String {
        // The elvis keeps the result non-null; saving null removes the key, so def comes back.
        return preferences.getString(key, def) ?: def
    }

    fun saveBoolean(key: String, value: Boolean) {
        preferences.edit().putBoolean(key, value).apply()
    }

    fun getBoolean(key: String, def: Boolean): Boolean {
        return preferences.getBoolean(key, def)
    }
}
