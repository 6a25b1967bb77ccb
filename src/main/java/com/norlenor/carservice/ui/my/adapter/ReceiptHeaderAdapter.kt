/*
 * Lists receipt headers in rows of item_list_receipt_header. Each row shows the name and the tax
 * number after the 税号： label, and string concatenation turns a null tax number into null.
 */
package com.norlenor.carservice.ui.my.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.norlenor.carservice.R
import com.norlenor.carservice.ui.my.model.ReceiptHeaderBean

class ReceiptHeaderAdapter(var list : ArrayList<ReceiptHeaderBean>) :
    BaseQuickAdapter<ReceiptHeaderBean, BaseViewHolder>(
    R.layout.item_list_receipt_header
) {
    override fun convert(holder: BaseViewHolder, item: ReceiptHeaderBean) {
        holder.setText(R.id.name_tv, item.name)
        holder.setText(R.id.vat_no_tv, "税号：" + item.taxNumber)
    }
}
