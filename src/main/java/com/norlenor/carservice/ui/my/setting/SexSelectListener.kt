/*
 * Applies a gender picked from a selection popup. It updates the activity's sex field and row 2 of
 * its adapter straight away, before the server answers, then posts UserInfoUpdateApi.
 * GenderUpdateCallback gets the activity in both of its arguments.
 */
package com.norlenor.carservice.ui.my.setting

import com.norlenor.carservice.ui.my.api.UserInfoUpdateApi
import com.hjq.http.EasyHttp
import com.lxj.xpopup.interfaces.OnSelectListener

/**
 * 选择性别（"女"/"男"）：更新第 2 行（性别）并提交
 */
class SexSelectListener(private val activity: MyInfoActivity) : OnSelectListener {
    override fun onSelect(position: Int, text: String) {
        activity.sex = text
        // The index is fixed, so MyInfoActivity's list must keep the gender row at position 2.
        activity.mAdapter.data[2].value = text
        activity.mAdapter.notifyItemChanged(2)
        EasyHttp.post(activity)
            .api(UserInfoUpdateApi().setSex(text))
            .request(GenderUpdateCallback(activity, activity))
    }
}
