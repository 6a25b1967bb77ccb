/*
 * Displays the activity_appeal_result layout. Setup, listeners and model binding are all empty, so
 * the screen only shows its layout.
 */
package com.norlenor.carservice.ui.home

import com.norlenor.carservice.R
import com.norlenor.carservice.base.BaseActivity
import com.norlenor.carservice.base.BaseModel
import com.norlenor.carservice.presenter.EmptyPresenter

class AppealResultActivity : BaseActivity<EmptyPresenter, BaseModel>() {
    override fun initEveryOne() {
    }

    override fun addListener() {
    }

    override fun bindViewAndModel() {
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_appeal_result
    }
}
