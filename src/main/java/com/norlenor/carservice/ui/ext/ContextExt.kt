/*
 * Extension helpers for Context, Spannable and String. They resolve colors across API levels,
 * style a whole Spannable with one color or font size, look up resource IDs by name, build
 * android.resource URIs and mask a phone number.
 */
package com.norlenor.carservice.ui.ext

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.os.Build
import android.text.Spannable
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan

import com.norlenor.carservice.util.DisplayUtil

/**
 * 通过context获取颜色
 */
fun Context.getResColor(color: Int): Int {
    // The theme-aware getColor overload exists from API 23 (M). Older devices use the
    // single-argument form.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        resources.getColor(color, theme)
    } else {
        resources.getColor(color)
    }
}

/**
 * 通过Spannable设置颜色
 */
fun <T : Spannable> T.colorSpan(color: Int) = apply {
    // The span covers [0, length). With INCLUSIVE_EXCLUSIVE, text inserted at the start takes the
    // color and text appended at the end does not.
    this.setSpan(ForegroundColorSpan(color), 0, this.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
}

/**
 * 通过Spannable设置字号
 */
fun <T : Spannable> T.textSizeSpan(context: Context, size: Float) = apply {
    this.setSpan(AbsoluteSizeSpan(DisplayUtil.sp2px(context, size)), 0, this.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
}

/**
 * 查找对应 type 的文件夹 内的对应name的文件ID
 */
fun Context.targetRes(name: String, defType: String) =
    resources.getIdentifier(name, defType, packageName)

/**
 * 查找对应 type 的文件夹 内的对应name的文件ID
 */
fun Context.targetResDrawable(name: String) = targetRes(name, "drawable")

/**
 * 获取资源文件的uri
 */
fun Context.getUriFromDrawableRes(id: Int): Uri {
    val path = ContentResolver.SCHEME_ANDROID_RESOURCE + "://" +
            resources.getResourcePackageName(id) + '/' +
            resources.getResourceTypeName(id) + '/' +
            resources.getResourceEntryName(id)
    return Uri.parse(path)
}

/**
 * 隐藏手机号中间四位
 */
fun String.getPhoneHinNum(): String {
    // Keeps characters 0-2 and everything from index 7, so "13812345678" becomes "138****5678".
    // Strings shorter than 7 make substring throw.
    var head = this.substring(0, 3)
    var tail = this.substring(7, this.length)
    return head + "****" + tail
}
