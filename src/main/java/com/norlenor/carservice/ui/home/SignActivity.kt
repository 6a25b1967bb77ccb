/*
 * Draws a seven-day sign-in strip and runs a two-step lucky-bag claim. drawSignView fills
 * signLayout with seven inflated cells dated from getWeek, marking indices 0 to 4 as signed, index
 * 5 as today and index 6 as the last day. isExchange is true until today is claimed. While it is
 * true, a tap on openBag opens a SignDialog whose positive button turns that same dialog into the
 * points notice. Confirming the notice clears isExchange, relabels openBag and redraws the strip
 * so today's cell takes the signed colour. rulesBtn opens a separate RulesDialog.
 */
package com.norlenor.carservice.ui.home

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.norlenor.carservice.R
import com.norlenor.carservice.base.BaseActivity
import com.norlenor.carservice.base.BaseModel
import com.norlenor.carservice.presenter.EmptyPresenter
import com.norlenor.carservice.ui.ext.getDateStr
import com.norlenor.carservice.ui.ext.getResColor
import com.norlenor.carservice.ui.ext.getWeek
import com.norlenor.carservice.ui.ext.show
import com.norlenor.carservice.widget.ExchangeTextView
import com.norlenor.carservice.widget.RulesDialog
import com.norlenor.carservice.widget.SignDialog
import kotlinx.android.synthetic.main.activity_sign.*

class SignActivity :BaseActivity<EmptyPresenter,BaseModel>(), View.OnClickListener {

 // isExchange gates openBag clicks and decides today's cell colour in drawSignView. In this code
 // it only ever goes from true to false, and a new instance of the screen starts at true again.
 private  var isExchange = true
    override fun getLayoutId(): Int{
        return R.layout.activity_sign
    }

    override fun initEveryOne() {
        setDefaultBar()
        // The first draw runs with isExchange true, so today's cell starts in the unsigned colour.
        drawSignView()

    }

    override fun addListener() {
    openBag.setOnClickListener(this)//打开福袋
    back_iv.setOnClickListener(this)
        rulesBtn.setOnClickListener(this)
    }

    /**
     * 签到视图
     */
    private fun drawSignView() {
        // The loop below reads weekStrings at indices 0 through 6, so the list getWeek returns
        // must hold at least seven entries.
        val dayCount = 6// 获取日期数（几日）
        val weekStrings = getWeek(dayCount)//获取日期内容
        val display = windowManager.defaultDisplay//目前只支持默认屏幕
        // The screen is split into seven equal cells; a 1080 px wide display gives 154 px each,
        // and the shared weight of 1.0 spreads any leftover width.
        val ratio =(display.width / 7).toInt()//视图宽度
        //基于LinearLayout.LayoutParams的布局参数，高度为match_parent
        val layoutParams = LinearLayout.LayoutParams(ratio, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f)
        // drawSignView runs again after a claim, and without this clear a second strip of seven
        // cells would be appended to the first.
        signLayout.removeAllViews()//清空视图
        for (i  in 0..6) {
            val inflate = View.inflate(this, R.layout.custom_self_sign, null)//自定义签到视图布局
            inflate.layoutParams = layoutParams//设置视图宽度布局
            // The first cell has no left line. The last cell, handled just below, has no right
            // line and uses its own icon.
            val showLeftLine =  i != 0//判断是否显示左侧横线
            var color = getResColor(R.color.color_4dcadef0)//线条颜色
            var resId: Int = R.mipmap.ic_sign_dagou_n
            var showRightLine = true//判断是否显示右侧横线
            if (i == 6) {
                resId = R.mipmap.ic_sigin_dagou1_n
                showRightLine = false
            }
            (inflate.findViewById(R.id.custom_self_left_img) as View).show(showLeftLine)//左边横线
            (inflate.findViewById(R.id.custom_self_right_img) as View).show(showRightLine)//右边横线
            //获取日期文字
            var txt = getDateStr(weekStrings!!.get(i), "MM.dd")
            // The branches are checked in order, so i equal to 5 is caught as today even though it
            // also satisfies 6 > i. Indices 0 to 4 fall to the signed branch. Index 6 matches
            // neither, so it keeps the default colour, its icon and its date text.
            when {
                i + 1 == 6 -> {//签到日
                    // Today's cell switches to the signed colour and icon only once the claim has
                    // cleared isExchange. Its label reads 今天 either way.
                    if (!isExchange) {
                        color = getResColor(R.color.color_218ff0)
                        resId = if (i == 6) R.mipmap.ic_sigin_dagou1 else R.mipmap.ic_sign_dagou
                    }
                    txt = "今天"
                }
                6 > i -> {//已签到
                    color = getResColor(R.color.color_218ff0)
                    resId = R.mipmap.ic_sign_dagou
                    txt = "已签到"
                }
            }
            //设置Textview、颜色、背景
            (inflate.findViewById(R.id.custom_self_left_img) as View).setBackgroundColor(color)
            (inflate.findViewById(R.id.custom_self_right_img) as View).setBackgroundColor(color)
            (inflate.findViewById(R.id.custom_self_img) as ImageView).setBackgroundResource(resId)
            (inflate.findViewById(R.id.custom_self_title) as TextView).setText(txt)
            (signLayout.addView(inflate))
        }
    }

    override fun bindViewAndModel() {

    }

    override fun onClick(v: View?) {
        when (v?.id){
            R.id.openBag ->{
                 // After the claim isExchange is false, so further taps on openBag do nothing.
                 if(isExchange){
                     openBagDialog()
                 }
            }
            R.id.back_iv ->{
                finish()
            }

            R.id.rulesBtn ->{
                rulesDialog()
            }
        }
    }

    private fun rulesDialog() {
        // A new dialog is built on each tap, and its positive button only dismisses it.
        val rulesDialog = RulesDialog(this)
        rulesDialog.setTitle("活动规则")
                .setContent("我瞎答一下\n如果你在白色的背景上添加一个cardview 你就会发现情况正好和你所说的是相反的 换位思考一下 将白色背景换成cardview的默认背景颜色 或者更深一些 再将cardview背景设置为白色 应该就差不多了吧\n发布于 2015-11-10\n继续浏览内容\n知乎\n发现更大的世界\n打开\n浏览器\n继续\n示例用户\n示例用户\n游戏，代码，社交困难，不友善\n用view加个背景就好了啊\n发布于 2016-10-13\n")
                .setOnClickBottomListener(object : RulesDialog.OnClickBottomListener {
                    override fun onPositiveClick() {
                        rulesDialog.dismiss()
                    }
                })
                .show()
    }

    /**
     * 显示福袋弹窗
     */
    private var dialog:SignDialog? = null
    // The dialog is kept in a field so that startIntegralDialog can reconfigure this same instance
    // instead of opening a second one.
    private fun openBagDialog(){
        dialog =  SignDialog(this)
        dialog?.let {
            dialog?.setTitle("恭喜获得")
                    ?.setOnClickBottomListener(object : SignDialog.OnClickBottomListener {
                        override fun onPositiveClick() {
                            startIntegralDialog()
                        }
                    })?.show()
        }
    }

    /**
     * 显示获得积分弹窗
     */
    private fun startIntegralDialog(){
        // This step sets a new title, content, button text, image and listener on the existing
        // dialog and shows it again. The next positive click therefore finishes the claim rather
        // than re-entering this step.
        dialog!!.setTitle("恭喜获得积分")
                .setContent("+18")
                .setBtnStr("好的")
                .setImgRes(R.mipmap.ic_sign_ok)
                .setOnClickBottomListener(object : SignDialog.OnClickBottomListener {
                    override fun onPositiveClick() {
                        // isExchange is cleared before drawSignView, so the redraw paints today's
                        // cell as signed, and setTvBackground receives false.
                        isExchange =false
                        this@SignActivity.findViewById<ExchangeTextView>(R.id.openBag).text = "今日已签到"
                        openBag.setTvBackground(isExchange)//设置背景
                        drawSignView()//设置视图
                        dialog!!.dismiss()//关闭弹窗
                    }
                }).show()
    }
}
