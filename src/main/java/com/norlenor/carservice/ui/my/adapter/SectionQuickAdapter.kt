/*
 * Binds the grouped account-details list: header rows show the group's time, and item rows show
 * the title, amount and time of one entry. Both kinds come from the MySection list, each with its
 * own layout.
 */
package com.norlenor.carservice.ui.my.adapter

import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.norlenor.carservice.R
import com.norlenor.carservice.ui.my.model.AccountDetailsBean
import com.norlenor.carservice.ui.my.model.MySection

/**
 * 账户明细分组列表：头部是时间，条目是该时间下的一条记录
 */
class SectionQuickAdapter(layoutResId: Int, sectionHeadResId: Int, data: MutableList<MySection>) :
    BaseSectionQuickAdapter<MySection, BaseViewHolder>(sectionHeadResId, layoutResId, data) {

    override fun convertHeader(helper: BaseViewHolder, item: MySection) {
        // A header's obj must be a String or null. Any other type fails the cast here.
        helper.setText(R.id.time_tv, item.obj as String?)
    }

    override fun convert(holder: BaseViewHolder, item: MySection) {
        // An item's obj must be an AccountDetailsBean.Item. Any other type throws
        // ClassCastException at bind time.
        val bean = item.obj as AccountDetailsBean.Item
        holder.setText(R.id.title_tv, bean.title)
        holder.setText(R.id.money_tv, bean.money)
        holder.setText(R.id.date_tv, bean.createTime)
    }
}
