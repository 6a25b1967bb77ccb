/*
 * Shows each CarBean as a shadowed card with plate, default-car checkbox, a "more" popup menu and
 * a verification label. Setting a car as default and deleting a car send EasyHttp requests keyed
 * by item.id. On success they post EventAddCar, so the list is refreshed by whoever handles that
 * event and not by changing list here. The row's context is cast to LifecycleOwner, OnHttpListener
 * and Activity, so the hosting context must be all three or the cast throws ClassCastException.
 */
package com.norlenor.carservice.ui.my.adapter

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.LifecycleOwner

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.norlenor.carservice.R
import com.norlenor.carservice.http.callback.BusinessCallback
import com.norlenor.carservice.http.model.HttpData
import com.norlenor.carservice.ui.my.api.DefaultCarApi
import com.norlenor.carservice.ui.my.api.DeleteCarApi
import com.norlenor.carservice.ui.my.car.CarCheckActivity
import com.norlenor.carservice.ui.my.event.EventAddCar
import com.norlenor.carservice.ui.my.model.CarBean
import com.norlenor.carservice.util.DialogUtils
import com.norlenor.carservice.widget.CustomPositionPopView
import com.hjq.http.EasyHttp
import com.hjq.http.listener.OnHttpListener
import com.hjq.toast.ToastUtils
import com.jakewharton.rxbinding4.view.clicks
import com.jakewharton.rxbinding4.widget.checkedChanges
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.OnCancelListener
import com.lxj.xpopup.interfaces.OnConfirmListener
import com.sxu.shadowdrawable.ShadowDrawable

import org.greenrobot.eventbus.EventBus

/**
 * 我的车辆列表
 */
class MyCarAdapter(var list: ArrayList<CarBean>) : BaseQuickAdapter<CarBean, BaseViewHolder>(R.layout.item_list_car) {

    override fun convert(holder: BaseViewHolder, item: CarBean) {
        holder.getView<android.view.View>(R.id.brand_tv).clicks().subscribe { }
        // Puts a white background with a shadow behind the whole card on every bind.
        ShadowDrawable.setShadowDrawable(holder.itemView, Color.parseColor("#ffffff"), com.norlenor.carservice.util.DisplayUtil.dip2px(context, 6F).toInt(), Color.parseColor("#1f777a8c"), com.norlenor.carservice.util.DisplayUtil.dip2px(context, 1F).toInt(), 0, 0)
        val defaultCbx = holder.getView<CheckBox>(R.id.default_cbx)
        // Only the exact string "1" checks the box; any other value, including null, leaves it
        // unchecked.
        if (item.defaultCar == "1") {
            defaultCbx.isChecked = true
        } else {
            defaultCbx.isChecked = false
        }
        defaultCbx.checkedChanges().subscribe { }
        // A CheckBox toggles before its click is delivered, so isChecked here is already the new
        // state: checking sends DefaultCarApi, while unchecking sends nothing.
        defaultCbx.clicks().subscribe {
            if (defaultCbx.isChecked) {
                EasyHttp.get(defaultCbx.context as LifecycleOwner)
                        .api(DefaultCarApi().setId(item.id))
                        .request(object : BusinessCallback<HttpData<Any?>?>(defaultCbx.context as OnHttpListener<*>) {
                            override fun onBusinessSucceed(data: HttpData<*>) {
                                super.onBusinessSucceed(data)
                                // An empty EventAddCar is the refresh signal; the new default
                                // shows only after the list is reloaded.
                                EventBus.getDefault().post(EventAddCar(""))
                                ToastUtils.show("设置成功！")
                            }
                        })
            }
        }
        val moreTv = holder.getView<ImageView>(R.id.more_tv)
        var moreBuilder: XPopup.Builder? = null
        // The builder is tied to moreTv as the popup's anchor view and shows a dimmed background
        // behind the popup.
        moreBuilder = XPopup.Builder(moreTv.context)
                .hasShadowBg(true) // 显示半透明背景
                .watchView(moreTv)
        moreTv.clicks().subscribe {
            // Each tap creates a new CustomPositionPopView and receives its delete and switch
            // actions through IDelete.
            moreBuilder!!.asCustom(CustomPositionPopView(moreTv.context, object : CustomPositionPopView.IDelete {
                override fun delete() {
                    // Deletion is sent as a POST with this row's id; the row stays in list until
                    // the refresh event reloads the data.
                    EasyHttp.post(moreTv.context as LifecycleOwner)
                            .api(DeleteCarApi().setId(item.id))
                            .request(object : BusinessCallback<HttpData<Any?>?>(moreTv.context as OnHttpListener<*>) {
                                override fun onBusinessSucceed(data: HttpData<*>) {
                                    super.onBusinessSucceed(data)
                                    // 删除成功后刷新车辆列表
                                    EventBus.getDefault().post(EventAddCar(""))
                                }
                            })
                }

                // open picks one of two dialogs: true shows the prompt to turn on entry and exit
                // notifications, false shows the prompt to confirm turning them off.
                override fun switchOpen(open: Boolean) {
                    if (open) {
                        DialogUtils.showCustomDialog(
                                moreTv.context as Activity,
                                "一键开启进出场消息通知",
                                "开启后，车辆动态及时推送停车费用一目了然",
                                "取消",
                                "开启",
                                false,
                                OnConfirmListener { },
                                OnCancelListener { }
                        )
                    } else {
                        DialogUtils.showCustomDialog(
                                moreTv.context as Activity,
                                "温馨提示",
                                "关闭后，将无法接收出入场通知，确定要关闭吗？",
                                "狠心关闭",
                                "再想想",
                                false,
                                OnConfirmListener { },
                                OnCancelListener { }
                        )
                    }
                }

            })).show()
        }
        holder.getView<TextView>(R.id.plate).text = item.plate
        val checkTv = holder.getView<TextView>(R.id.check_tv)
        // Any value other than "0", including null, counts as verified, for example "1" shows
        // car_checked in blue. Only "0" shows car_uncheck with a right arrow in grey and makes the
        // label open verification.
        if (item.isCa != "0") {
            checkTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.car_checked, 0, 0, 0)
            checkTv.text = "已认证"
            checkTv.setTextColor(checkTv.context.resources.getColor(R.color.color_218ff0))
            // A row reused from an unverified car drops the click that opened its check.
            checkTv.setOnClickListener(null)
        } else {
            checkTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.car_uncheck, 0, R.mipmap.right_gray, 0)
            checkTv.text = "未认证"
            checkTv.setTextColor(checkTv.context.resources.getColor(R.color.color_777a8c))
            // CarCheckActivity receives the car's plate and id as the "plate" and "id" extras.
            checkTv.clicks().subscribe {
                var intent = Intent(checkTv.context, CarCheckActivity::class.java)
                intent.putExtra("plate", item.plate)
                intent.putExtra("id", item.id)
                checkTv.context.startActivity(intent)
            }
        }
    }
}
