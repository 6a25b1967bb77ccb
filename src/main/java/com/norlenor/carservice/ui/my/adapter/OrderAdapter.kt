/*
 * Fills each order row of item_list_order from a HomePartOrderBean with the plate, park name,
 * state text and enter time. The state string alone then picks the badge style. Because rows are
 * reused, every state branch sets both the badge's background and its text color.
 */
package com.norlenor.carservice.ui.my.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.norlenor.carservice.R
import com.norlenor.carservice.ben.HomePartOrderBean

class OrderAdapter(var list : ArrayList<HomePartOrderBean>) : BaseQuickAdapter<HomePartOrderBean, BaseViewHolder>(
    R.layout.item_list_order
) {
    override fun convert(holder: BaseViewHolder, item: HomePartOrderBean) {
        holder.setText(R.id.plate_tv, item.plate)
        holder.setText(R.id.address_tv, item.parkName)
        // The badge shows the raw state text. The three states below change its background and
        // text color; any other gets the layout's plain look back.
        holder.setText(R.id.recharge_tv, item.state)
        holder.setText(R.id.date_tv, item.enterTime)
        // The states are compared as exact strings, so any other wording or extra spacing falls
        // through to else.
        when(item.state) {
            "待缴费" -> {
                holder.getView<TextView>(R.id.recharge_tv).run {
                    setBackgroundResource(R.drawable.shape_str_e03131_cor_6)
                    setTextColor(this.context.getColor(R.color.color_e03131))
                }

            }
            "已缴费", "已完成" -> {
                holder.getView<TextView>(R.id.recharge_tv).run {
                    setBackgroundResource(R.drawable.shape_str_777a8c_cor_6)
                    setTextColor(this.context.getColor(R.color.color_777a8c))
                }
            }
            else -> holder.getView<TextView>(R.id.recharge_tv).run {
                // Clearing the background removes a border left by an earlier bind of this
                // recycled row.
                background = null
                setTextColor(this.context.getColor(R.color.color_070d38))
            }
        }
    }
}
