/*
 * Handles avatar clicks by opening a bottom choice dialog with a camera option and a gallery
 * option. The pick goes to PhotoSourceSelectListener, which is given this consumer.
 */
package com.norlenor.carservice.ui.my.setting

import com.norlenor.carservice.util.DialogUtils
import io.reactivex.rxjava3.functions.Consumer

/**
 * 点击头像：选择拍照或相册，两项文字即 MyInfoActivity.goNext 认得的文字
 */
class HeaderClickConsumer(val activity: MyInfoActivity) : Consumer<Unit> {
    override fun accept(t: Unit) {
        DialogUtils.showBottomChoiceDialog(
            activity, "拍照", "从相册图库选择",
            PhotoSourceSelectListener(this)
        )
    }
}
