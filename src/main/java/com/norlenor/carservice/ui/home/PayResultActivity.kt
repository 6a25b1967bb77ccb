/*
 * The payment result screen, where the user rates the paid order with stars and a written
 * description and then submits both. addListener reads the order passed in and wires the clicks,
 * and the rating and text listeners keep tvCommit's selected state in step with the form. A click
 * on tvCommit while it is selected builds a parameter map for reportOrderPayback on the presenter.
 * The presenter answers through viewadpter, which bindViewAndModel hands to it, and a successful
 * report hides the clCommit block.
 */
package com.norlenor.carservice.ui.home

import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.norlenor.carservice.R
import com.norlenor.carservice.base.BaseActivity
import com.norlenor.carservice.base.BaseModel
import com.norlenor.carservice.ben.HomePartOrderBean
import com.norlenor.carservice.constants.AllCode
import com.norlenor.carservice.presenter.OrderPresenter
import com.norlenor.carservice.ui.my.order.OrderManagerActivity
import com.norlenor.carservice.viewadapter.OrderViewAdapter
import com.willy.ratingbar.BaseRatingBar

class PayResultActivity : BaseActivity<OrderPresenter, BaseModel>(), View.OnClickListener {


    /**
     * The order the launching screen put under the "bean" extra; its id is sent as parkingOrderId
     * on submit.
     */
    private var bean : HomePartOrderBean ?= null
    private var curRating = 3
    /**
     * Callbacks the presenter reaches once bindViewAndModel has bound it. Loading and error events
     * go to the base activity's loading helpers and to a short toast.
     */
    private val viewadpter = object : OrderViewAdapter(){
        override fun showLoading(content: String?) {
           changeLoad(content)
        }

        override fun dismissLoading() {
           dismissload()
        }

        override fun httpError(displayMessage: String?) {
            super.httpError(displayMessage)
           shortToast(displayMessage)
        }

        // After a successful report the clCommit block is hidden, so the form is no longer shown
        // on this screen.
        override fun reportSucc() {
            super.reportSucc()
            shortToast("提交成功")
            (findViewById(R.id.clCommit) as ConstraintLayout).visibility = View.GONE
        }
    }

    /**
     * bean is read here, during listener setup, so it is set before any tvCommit click can read
     * its id.
     */
    override fun addListener() {
        findViewById<ConstraintLayout>(R.id.left_but_view).setOnClickListener(this)
        findViewById<TextView>(R.id.tvScanOrder).setOnClickListener(this)
        findViewById<TextView>(R.id.tvBack).setOnClickListener(this)
        findViewById<TextView>(R.id.tvCommit).setOnClickListener(this)
        bean = intent.getSerializableExtra("bean") as HomePartOrderBean

        findViewById<BaseRatingBar>(R.id.rationBar).setOnRatingChangeListener(object : BaseRatingBar.OnRatingChangeListener{
            override fun onRatingChange(ratingBar: BaseRatingBar?, rating: Float, fromUser: Boolean) {
                // The rating picks its label at index rating minus one, so 3 stars reads
                // RAISE_TYPE[2]; toInt drops any fraction first, and below one star there is none.
                findViewById<TextView>(R.id.tvRaise).text = AllCode.RAISE_TYPE.getOrElse(rating.toInt() - 1) { "" }
                // tvCommit is selected only when the description is non-empty and the rating is
                // above zero. With 2 stars and empty text it stays unselected. Each listener
                // recomputes the same condition, so the state follows whichever input changed
                // last.
                findViewById<TextView>(R.id.tvCommit).isSelected =
                        !TextUtils.isEmpty(findViewById<EditText>(R.id.etDes).text.toString()) && findViewById<BaseRatingBar>(R.id.rationBar).rating > 0
            }
        })

        findViewById<EditText>(R.id.etDes).addTextChangedListener(object : TextWatcher{
            // This callback has no rating argument, so the rating is read straight from the bar.
            override fun afterTextChanged(p0: Editable?) {
                findViewById<TextView>(R.id.tvCommit).isSelected =
                        !TextUtils.isEmpty(findViewById<EditText>(R.id.etDes).text.toString()) && findViewById<BaseRatingBar>(R.id.rationBar).rating > 0

            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }
        })
    }


    override fun initEveryOne() {
        setDefaultBar()
        // The top-left view is hidden, though onClick still maps it to finish.
        findViewById<ConstraintLayout>(R.id.left_but_view).visibility = View.GONE
    }


    override fun bindViewAndModel() {
        // The presenter must be bound here before any reportOrderPayback call can report back to
        // viewadpter.
        mPresenter.bindModeAndView(mModel, viewadpter)
    }

    override fun getLayoutId(): Int = R.layout.activity_pay_result

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.left_but_view ,-> finish()
            // No finish is called here, unlike tvBack, so this screen stays behind the order list.
            R.id.tvScanOrder,-> starActivity(OrderManagerActivity::class.java)

            R.id.tvBack,->{
                // Any receiver registered for the "ACTION_FINISH" action gets it before this
                // screen finishes itself.
                sendBroadcast(Intent("ACTION_FINISH"))
                finish()
            }
            // As on the other forms, isSelected doubles as the enabled flag: an empty
            // description or no rating sends nothing.
            R.id.tvCommit,-> if (findViewById<TextView>(R.id.tvCommit).isSelected) {
                val hashMap = HashMap<String,String>()
                hashMap["parkingOrderId"] = bean?.id!!
                // The star count is sent as a whole number: 4.0 becomes "4", and toInt turns 3.5
                // into "3".
                hashMap["starRating"] = findViewById<BaseRatingBar>(R.id.rationBar).rating.toInt().toString()
                hashMap["evaluate"] = findViewById<EditText>(R.id.etDes).text.toString()
                mPresenter.reportOrderPayback(hashMap)
            }
        }


    }

}
