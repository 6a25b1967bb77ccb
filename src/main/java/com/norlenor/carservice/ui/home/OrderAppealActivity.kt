/*
 * Screen where the user fills in a bill appeal by choosing an appeal type from a popup, picking in
 * and out times on a wheel picker, and typing content. The shared appealType field, set only
 * through onSelect, and the content text decide whether the commit button is in its selected
 * state. Both the text watcher and onSelect recompute that state with the same condition. Commit
 * only opens the result screen when the button is selected.
 */
package com.norlenor.carservice.ui.home

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View

import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.CustomListener
import com.bigkoo.pickerview.view.TimePickerView
import com.norlenor.carservice.R
import com.norlenor.carservice.base.BaseActivity
import com.norlenor.carservice.base.BaseModel
import com.norlenor.carservice.constants.AllCode
import com.norlenor.carservice.presenter.EmptyPresenter
import com.norlenor.carservice.util.ColorUtil
import com.norlenor.carservice.util.DateUtils
import com.norlenor.carservice.widget.pop.AppealTypePopWindow

import kotlinx.android.synthetic.main.activity_order_appeal.*

class OrderAppealActivity: BaseActivity<EmptyPresenter, BaseModel>(),
    View.OnClickListener, AppealTypePopWindow.OnAppealTypeSelectListener {
    // Rebuilt on every chooseTime call; the confirm and cancel handlers read this field when
    // clicked, so they act on the most recently built picker.
    var pvTime: TimePickerView? = null

    private var typeWindow: AppealTypePopWindow? = null
    // -1 means no type chosen yet, which keeps the commit button unselected until onSelect runs.
    private var appealType = -1

    override fun initEveryOne() {
        setDefaultBar()
        title_name_view.setText("账单申诉")
        // Passing this activity as the listener routes the popup's choice back into onSelect.
        typeWindow = AppealTypePopWindow(this, this)
    }

    override fun addListener() {
        tvChooseType.setOnClickListener(this)
        left_but_view.setOnClickListener(this)
        tvChooseInTime.setOnClickListener(this)
        tvChooseOutTime.setOnClickListener(this)
        tvCommit.setOnClickListener(this)
        etContent.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // Must match the check in onSelect, because commit relies on isSelected rather
                // than re-checking the fields.
                tvCommit.isSelected = appealType!=-1 && !TextUtils.isEmpty(etContent.text.toString())
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })
    }

    override fun bindViewAndModel() {}

    override fun getLayoutId(): Int {
        return R.layout.activity_order_appeal
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.left_but_view -> finish()
            R.id.tvChooseType -> {
                // Saves the text and hides the keyboard so it does not overlap the popup.
                saveEditTextAndCloseIMM()
                typeWindow?.show()
            }
            R.id.tvChooseInTime -> {
                saveEditTextAndCloseIMM()
                chooseTime(0)
            }
            R.id.tvChooseOutTime -> {
                saveEditTextAndCloseIMM()
                chooseTime(1)
            }
            R.id.tvCommit -> {
                // isSelected acts as the enabled flag, so a tap while unselected does nothing.
                if (tvCommit.isSelected)
                    starActivity(AppealResultActivity::class.java)
            }
        }
    }

    // type 0 fills tvInTime and 1 fills tvOutTime; any other value still shows the picker but
    // writes nothing.
    private fun chooseTime(type : Int){
        pvTime = TimePickerBuilder(this) { date, _ ->
            when (type) {
                0 -> tvInTime.text = DateUtils.getTime(date.time,"yyyy-MM-dd HH:mm")
                1 -> tvOutTime.text = DateUtils.getTime(date.time,"yyyy-MM-dd HH:mm")
            }
        }
            .setType(booleanArrayOf(true, true, true, true, true, false))
            .setContentTextSize(18) //滚轮文字大小
            .setItemVisibleCount(5)//设置最大可见条目数
            .isAlphaGradient(true)
            .isCenterLabel(false)
            .setLineSpacingMultiplier(2.3f)//设置两横线上下间隔
            .setTextColorCenter(ColorUtil.getInstance().getColor(R.color.color_218ff0))
            .setDividerColor(ColorUtil.getInstance().getColor(R.color.transparent))
            .setOutSideCancelable(false)// default is true
            .isCyclic(false)
            .setLabel("", "", "", "", "", "")
            .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label
            .isDialog(false)//是否显示为对话框样式
            .setLayoutRes(R.layout.pop_choose_time, object : CustomListener {
                // Wires the confirm and cancel buttons of the custom picker layout
                override fun customLayout(v: View) {
                    v.findViewById<View>(R.id.tvConfirm).setOnClickListener {
                        // returnData hands the wheel selection to the builder's callback, which
                        // writes the formatted time, and then the picker closes.
                        pvTime?.returnData()
                        pvTime?.dismiss()
                    }
                    v.findViewById<View>(R.id.tvCancel).setOnClickListener {
                        pvTime?.dismiss()
                    }
                }
            })
            .build()
        pvTime?.show()
    }

    override fun onSelect(index: Int) {
        appealType = index
        // index must be a valid position in APPEAL_TYPE, or this lookup throws.
        tvType.text = AllCode.APPEAL_TYPE[index]
        // The time fields stay hidden until a type is chosen and are never hidden again
        // afterwards.
        groupTime.visibility = View.VISIBLE
        tvCommit.isSelected = appealType!=-1 && !TextUtils.isEmpty(etContent.text.toString())
    }
}
