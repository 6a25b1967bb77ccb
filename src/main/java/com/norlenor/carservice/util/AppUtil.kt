package com.norlenor.carservice.util

import android.content.Context

object AppUtil {
    /**
     * The versionName of the installed app, "" when it has none.
     */
    fun getVersionName(context: Context): String {
        return context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
    }
}
