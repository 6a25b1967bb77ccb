/*
 * Fills each order row of the receipt list. The checkbox shows bChecked, and the order's amount,
 * park name, enter time and plate fill the other views. Taps on the checkbox go to the listener
 * the owner supplied, passing the checkbox and its new state.
 */
package com.norlenor.carservice.ui.my.adapter

import android.widget.CheckBox
import android.widget.CompoundButton
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.norlenor.carservice.R
import com.norlenor.carservice.ui.my.model.OrderBean
import com.jakewharton.rxbinding4.view.clicks

class ReceiptListAdapter(var list : ArrayList<OrderBean>, var checkedChangeListener : CompoundButton.OnCheckedChangeListener) :
    BaseQuickAdapter<OrderBean, BaseViewHolder>(
    R.layout.item_list_receipt
) {
    override fun convert(holder: BaseViewHolder, item: OrderBean) {
        holder.getView<CheckBox>(R.id.checkbox).run {
            this.isChecked = item.bChecked
            // clicks() reacts only to taps and not to the isChecked assignment above, so restoring
            // bChecked does not call the listener. Each bind subscribes again, and this replaces
            // the view's click listener.
            this.clicks()
                .subscribe {
                    // isChecked is read at tap time, after the CheckBox has already toggled
                    // itself.
                    checkedChangeListener.onCheckedChanged(this, isChecked)
                }
        }
        holder.setText(R.id.amount_tv, item.parkingFee)
        holder.setText(R.id.parking_name_tv, item.parkName)
        holder.setText(R.id.date_tv, item.enterTime)
        holder.setText(R.id.palte_tv, item.plate)
    }
}
