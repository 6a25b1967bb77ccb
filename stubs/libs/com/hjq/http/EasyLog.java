// Stand-in for EasyHttp's EasyLog (com.hjq.http): logs text and pretty-printed JSON while logging is enabled.
package com.hjq.http;

import android.util.Log;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;

public final class EasyLog {
    private static final String TAG = "EasyHttp";

    private EasyLog() {
    }

    static boolean enabled() {
        EasyConfig config = EasyConfig.peek();
        return config == null || config.isLogEnabled();
    }

    public static void print(String text) {
        if (enabled() && text != null) Log.d(TAG, text);
    }

    public static void json(String json) {
        if (!enabled() || json == null) return;
        String text;
        try {
            text = new GsonBuilder().setPrettyPrinting().create().toJson(JsonParser.parseString(json));
        } catch (RuntimeException e) {
            text = json;
        }
        Log.d(TAG, text);
    }
}
