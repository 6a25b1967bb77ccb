/*
 * Binds each MineInfoBean to a row of item_list_my_info. The name label is filled as given, the
 * row named 手机号 gets an 8dp top margin to stand apart from the others, and the content text shows
 * either the value or, when that is blank, the fallback defaultValue in a lighter color. Rows are
 * recycled, so each branch resets what the other branch changes.
 */
package com.norlenor.carservice.ui.my.adapter

import android.widget.TextView
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.norlenor.carservice.R
import com.norlenor.carservice.ui.my.model.MineInfoBean
import net.lucode.hackware.magicindicator.buildins.UIUtil

class MyInfoAdapter(var list : ArrayList<MineInfoBean>) :
    BaseQuickAdapter<MineInfoBean, BaseViewHolder>(
    R.layout.item_list_my_info
) {
    override fun convert(holder: BaseViewHolder, item: MineInfoBean) {
        holder.getView<TextView>(R.id.name_tv).text = item.name
        holder.itemView.run {
            // The match is by exact string, and dip2px turns the dp amount into pixels for this
            // context's screen density.
            if(item.name == "手机号") {
                updateLayoutParams<RecyclerView.LayoutParams> {
                    setMargins(0, UIUtil.dip2px(context, 8.0), 0, 0)
                }
            } else {
                // A reused row that showed the phone number gets back the layout's 1dp.
                updateLayoutParams<RecyclerView.LayoutParams> { setMargins(0, UIUtil.dip2px(context, 1.0), 0, 0) }
            }
        }

        holder.getView<TextView>(R.id.content_tv).run {
            val value = item.value
            // Null and empty values both take this else path. Both branches set the color so that
            // a reused row never keeps the other one's shade.
            if(!value.isNullOrEmpty()) {
                this.setTextColor(this.context.getResources().getColor(R.color.color_777a8c))
                this.text = item.value
            } else {
                this.setTextColor(this.context.getResources().getColor(R.color.color_80777a8c))
                this.text = item.defaultValue
            }

        }
    }


}
