/*
 * Receives the storage permission result for one chosen photo source text. If permission is
 * granted, the text goes on to MyInfoActivity.goNext. A denial the system would still ask about
 * again only shows a toast. Any other denial opens the app's settings page.
 */
package com.norlenor.carservice.ui.my.setting

import com.norlenor.carservice.util.FunUtils
import com.tbruyelle.rxpermissions3.Permission
import io.reactivex.rxjava3.functions.Consumer

/**
 * 存储权限结果：允许后按所选来源取图，被永久拒绝时打开本应用的设置页
 */
class StorageConsumer(private val activity: MyInfoActivity, private val text: String) :
    Consumer<Permission> {
    override fun accept(permission: Permission) {
        when {
            permission.granted -> activity.goNext(text)
            // The rationale flag is true after a denial that the system will still prompt for, so
            // a toast is enough here.
            permission.shouldShowRequestPermissionRationale -> activity.shortToast("需要存储权限才能选择图片")
            else -> FunUtils.goToAppDetailSettingPage(activity)
        }
    }
}
