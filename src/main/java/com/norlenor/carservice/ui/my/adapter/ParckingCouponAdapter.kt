/*
 * Fills a parking coupon card for each ParckingCouponBean. It loads the logo with size arguments
 * of 512 and 512, then shows the name, spending threshold, validity range and explanation. The use
 * button gets the status string as its label, and that same status decides whether the button is
 * enabled and whether the cover overlay hides the card.
 */
package com.norlenor.carservice.ui.my.adapter

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.facebook.drawee.view.SimpleDraweeView
import com.norlenor.carservice.R
import com.norlenor.carservice.ui.my.model.ParckingCouponBean
import com.norlenor.carservice.util.ImagePipelineConfigUtils

class ParckingCouponAdapter(var list : ArrayList<ParckingCouponBean>) :
    BaseQuickAdapter<ParckingCouponBean, BaseViewHolder>(
    R.layout.item_list_packing_coupon
) {
    override fun convert(holder: BaseViewHolder, item: ParckingCouponBean) {
        holder.getView<SimpleDraweeView>(R.id.logo_iv).run {
            ImagePipelineConfigUtils.setImgForWh(this, item.logoUrl, 512, 512)
        }
        holder.setText(R.id.name_tv, item.name)
        // The value of down fills the %s slot, so a down of "20" gives 满20元可用, and a null value
        // prints as the text null.
        holder.setText(R.id.useage_tv, String.format("满%s元可用", item.down))
        // The validity shows as "start - end", and a null time appears as null through the string
        // template.
        holder.setText(R.id.validate_tv, "${item.startTime} - ${item.endTime}")
        holder.setText(R.id.description_tv, item.explain)
        holder.getView<TextView>(R.id.use_btn).run {
            this.text = item.status
            // Status decides two things. 未使用 is enabled with no cover, 未生效 is disabled with no
            // cover, 已使用 is enabled with a cover, and 已过期 and any other status are disabled or
            // enabled with a cover as coded. Each branch sets both properties, so reused cards
            // never keep stale state.
            when (item.status) {
                "未使用" -> {
                    this.isEnabled = true
                    holder.getView<View>(R.id.cover_view).visibility = View.GONE
                }
                "未生效" -> {
                    this.isEnabled = false
                    holder.getView<View>(R.id.cover_view).visibility = View.GONE
                }
                "已使用" -> {
                    this.isEnabled = true
                    holder.getView<View>(R.id.cover_view).visibility = View.VISIBLE
                }
                "已过期" -> {
                    this.isEnabled = false
                    holder.getView<View>(R.id.cover_view).visibility = View.VISIBLE
                }
                else -> {
                    this.isEnabled = true
                    holder.getView<View>(R.id.cover_view).visibility = View.VISIBLE
                }
            }

        }

    }
}
