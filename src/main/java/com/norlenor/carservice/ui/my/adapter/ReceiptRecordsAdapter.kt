/*
 * Adapter over HomePartOrderBean for rows of item_list_receipt_records. Its convert sets no views,
 * so each row keeps what the layout inflates.
 */
package com.norlenor.carservice.ui.my.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.norlenor.carservice.R
import com.norlenor.carservice.ben.HomePartOrderBean

class ReceiptRecordsAdapter(var list : ArrayList<HomePartOrderBean>) : BaseQuickAdapter<HomePartOrderBean, BaseViewHolder>(
    R.layout.item_list_receipt_records
) {
    override fun convert(holder: BaseViewHolder, item: HomePartOrderBean) {

    }
}
