/*
 * Lets the user type a licence plate on a popup plate keyboard, pick a plate colour and bind the
 * car through CarPresenter. The three colour buttons act as a single-choice group whose value is
 * kept in carCodeType. Commit works only after the keyboard reports a completed number, and
 * tvCommit.isSelected records this. Presenter results come back through the viewadapter object. On
 * success it notifies other screens, opens MyCarActivity, schedules a car-list reload and
 * finishes.
 */
package com.norlenor.carservice.ui.home

import android.content.Intent
import android.view.View

import com.norlenor.carservice.R
import com.norlenor.carservice.base.BaseActivity
import com.norlenor.carservice.base.BaseModel
import com.norlenor.carservice.presenter.CarPresenter
import com.norlenor.carservice.ui.my.car.MyCarActivity
import com.norlenor.carservice.ui.my.event.EventAddCar
import com.norlenor.carservice.viewadapter.CarViewAdapter
import com.parkingwang.keyboard.OnInputChangedListener
import com.parkingwang.keyboard.PopupKeyboard
import kotlinx.android.synthetic.main.activity_add_car.*
import org.greenrobot.eventbus.EventBus

class AddCarActivity : BaseActivity<CarPresenter, BaseModel>(),
    View.OnClickListener {

    /**
     * Created in initEveryOne; every later access uses !!, so it must exist before any click.
     */
    private var mPopupKeyboard: PopupKeyboard? = null
    /**
     * Sent as "plateColor". Blue is the default to match tvBlue being selected in initEveryOne.
     */
    private var carCodeType = "蓝色"

    /**
     * Receives presenter callbacks. Loading and error events are forwarded to the activity's
     * dialog and toast helpers after the base behaviour runs.
     */
    private val viewadapter = object : CarViewAdapter() {
        override fun showLoading(content: String?) {
            super.showLoading(content)
            changeLoad(content)
        }

        override fun dismissLoading() {
            super.dismissLoading()
            dismissload()
        }

        override fun httpError(displayMessage: String?) {
            super.httpError(displayMessage)
            shortToast(displayMessage)
        }

        // On success it shows a toast, broadcasts ACTION_BIND_CAR, posts EventAddCar on EventBus
        // and starts MyCarActivity. It then queues getCarList on the title view 200 ms later and
        // finishes straight away.
        override fun bindCarSucc() {
            super.bindCarSucc()
            shortToast("绑定成功")
            sendBroadcast(Intent("ACTION_BIND_CAR"))
            EventBus.getDefault().post(EventAddCar(""))

            starActivity(MyCarActivity::class.java)

            title_name_view.postDelayed(BindCarSuccRunnable(this), 200)
            finish()
        }

        // Holds the adapter so that the delayed getCarList reports back through the same
        // callbacks.
        inner class BindCarSuccRunnable(val mAdapter: CarViewAdapter) : Runnable {
            override fun run() {
                mPresenter.getCarList(mAdapter)
            }

        }
    }

    override fun initEveryOne() {
        setDefaultBar()
        title_name_view.text = "添加车辆"
        this.mPopupKeyboard = PopupKeyboard(this)
        // 弹出自定义键盘
        this.mPopupKeyboard!!.attach(inputView, this)

        // The listener drives commit: any edit that leaves the number incomplete clears tvCommit's
        // selected state, and completion sets it again.
        mPopupKeyboard?.controller!!.setDebugEnabled(true)
            .addOnInputChangedListener(object : OnInputChangedListener {
                override fun onChanged(number: String, isCompleted: Boolean) {
                    if (!isCompleted) {
                        tvCommit.isSelected = false
                    }

                }

                override fun onCompleted(number: String, isAutoCompleted: Boolean) {
                    tvCommit.isSelected = true

                }
            })

        // Starts without green mode and with blue selected, the same state the blue button
        // applies.
        mPopupKeyboard?.controller!!.updateNumberLockType("", false)
        tvBlue.isSelected = true
    }

    override fun addListener() {
        left_but_view.setOnClickListener(this)
        tvCommit.setOnClickListener(this)
        tvBlue.setOnClickListener(this)
        tvGreen.setOnClickListener(this)
        tvYellow.setOnClickListener(this)
    }

    override fun bindViewAndModel() {
        mPresenter.bindModeAndView(mModel, viewadapter)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_add_car
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.left_but_view -> {
                finish()
            }
            R.id.tvYellow -> {
                // Runs only when yellow is not already selected, so tapping the current colour
                // changes nothing.
                if (!tvYellow.isSelected) {
                    tvYellow.isSelected = true
                    tvGreen.isSelected = false
                    tvBlue.isSelected = false
                    carCodeType = "黄色"
                    mPopupKeyboard?.controller!!.updateNumberLockType("", false)
                    inputView.set8thVisibility(false)
                }
            }
            R.id.tvGreen -> {
                if (!tvGreen.isSelected) {
                    tvGreen.isSelected = true
                    tvBlue.isSelected = false
                    tvYellow.isSelected = false
                    carCodeType = "绿色"
                    // Only green passes true and shows the input's eighth cell. Blue and yellow
                    // pass false and hide it.
                    mPopupKeyboard?.controller!!.updateNumberLockType("", true)
                    inputView.set8thVisibility(true)
                }
            }
            R.id.tvBlue -> {
                if (!tvBlue.isSelected) {
                    tvBlue.isSelected = true
                    tvGreen.isSelected = false
                    tvYellow.isSelected = false
                    carCodeType = "蓝色"
                    mPopupKeyboard?.controller!!.updateNumberLockType("", false)
                    inputView.set8thVisibility(false)
                }
            }

            R.id.tvCommit -> {
                // isSelected acts as the enabled flag, set only by onCompleted.
                if (!tvCommit.isSelected) return
                var map = hashMapOf<String, String>()
                // Example body: plate = the entered number, plateColor = "绿色" after tapping green.
                map["plate"] = inputView.number
                map["plateColor"] = carCodeType

                mPresenter.bindCar(map)

            }
        }
    }
}
