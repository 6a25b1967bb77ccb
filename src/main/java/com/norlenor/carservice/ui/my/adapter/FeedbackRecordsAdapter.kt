/*
 * Fills item_list_feedback rows from FeedbackBean records; BaseQuickAdapter creates the holders
 * and calls convert once per row.
 */
package com.norlenor.carservice.ui.my.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.norlenor.carservice.R
import com.norlenor.carservice.ui.my.model.FeedbackBean

/**
 * 反馈记录列表
 */
class FeedbackRecordsAdapter(var list: ArrayList<FeedbackBean>) : BaseQuickAdapter<FeedbackBean, BaseViewHolder>(R.layout.item_list_feedback) {

    /**
     * Copies type, content and createTime unchanged into their three text views.
     */
    override fun convert(holder: BaseViewHolder, item: FeedbackBean) {
        holder.setText(R.id.type_tv, item.type)
        holder.setText(R.id.content_tv, item.content)
        holder.setText(R.id.date_tv, item.createTime)
    }
}
