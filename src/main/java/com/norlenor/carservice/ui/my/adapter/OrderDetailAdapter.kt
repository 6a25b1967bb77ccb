/*
 * Shows each CommonItemBean as a name and value pair in a row of item_list_common, copying both
 * texts exactly as they come.
 */
package com.norlenor.carservice.ui.my.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.norlenor.carservice.R
import com.norlenor.carservice.ui.my.model.CommonItemBean

class OrderDetailAdapter(var list : ArrayList<CommonItemBean>) : BaseQuickAdapter<CommonItemBean, BaseViewHolder>(
    R.layout.item_list_common
) {
    override fun convert(holder: BaseViewHolder, item: CommonItemBean) {
        holder.setText(R.id.name_tv, item.name)
        holder.setText(R.id.value_tv, item.value)
    }
}
