/*
 * Keeps login and onboarding flags in PreferenceUtil, mirrors the token into EasyHttp's global
 * headers, and opens this app's system settings page. Login is judged only by the stored token
 * being non-empty, so saveToken and clearToken keep the header and the stored value in step.
 */
package com.norlenor.carservice.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import com.hjq.http.EasyConfig

object FunUtils {

    /**
     * 保存自动登录状态相关信息
     */
    fun saveToken(token: String) {
        // Adds the token to EasyHttp's global config, so later requests send it as X-Token.
        EasyConfig.getInstance().addHeader("X-Token", token)
        PreferenceUtil.saveString("token", token)
    }

    fun getToken(): String {
        return PreferenceUtil.getString("token", "")
    }

    fun clearToken() {
        // Blanked where saveToken put it: isLogin then reports logged out, and requests go without it.
        EasyConfig.getInstance().removeHeader("X-Token")
        PreferenceUtil.saveString("token", "")
    }

    fun isLogin(): Boolean {
        return !PreferenceUtil.getString("token", "").isNullOrEmpty()
    }

    fun getPhoneNum(): String {
        return PreferenceUtil.getString("phone_login", "")
    }

    fun savePhoneNum(phone: String) {
        PreferenceUtil.saveString("phone_login", phone)
    }

    /**
     * Defaults to true until saveIsNew stores a value.
     */
    fun getIsNew(): Boolean {
        return PreferenceUtil.getBoolean("isNew", true)
    }

    fun saveIsNew(isNew: Boolean) {
        PreferenceUtil.saveBoolean("isNew", isNew)
    }

    /**
     * Defaults to false, so the agreement counts as not accepted until saved.
     */
    fun getIsAgree(): Boolean {
        return PreferenceUtil.getBoolean("isAgree", false)
    }

    fun saveIsAgree(isAgree: Boolean) {
        PreferenceUtil.saveBoolean("isAgree", isAgree)
    }

    fun goToAppDetailSettingPage(context: Context) {
        val intent = Intent()
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) //非activity启动intent必须添加activity启动模式
        // API 9 and up use the app-details action with a package URI. The FROYO branch covers API
        // 8 and below, so every SDK level takes one branch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
            val uri: Uri = Uri.fromParts("package", context.packageName, null)
            intent.data = uri
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
            intent.action = Intent.ACTION_VIEW
            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails")
            intent.putExtra("com.android.settings.ApplicationPkgName", context.packageName)
        }
        context.startActivity(intent)
    }
}
