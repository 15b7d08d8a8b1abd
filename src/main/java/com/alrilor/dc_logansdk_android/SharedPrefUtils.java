package com.alrilor.dc_logansdk_android;

import android.content.Context;

/**
 * Keeps the SDK's settings, such as the log level sent by the service, in SharedPreferences.
 */
class SharedPrefUtils {
    private static final String FILE_NAME = "logan_sdk";

    static String getString(Context context, String key, String defValue) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).getString(key, defValue);
    }

    static void putString(Context context, String key, String value) {
        context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
