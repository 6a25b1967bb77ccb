/*
 * Lists HomePartOrderBean entries in item_pay_part rows with entry time, plate, park name and a
 * state badge. onBindViewHolder passes the bean at each position to ViewHolder.setView, which
 * fills the texts, picks the badge text, outline drawable and text color from the state, and binds
 * the row click to the IOnItemClick given at construction. mActivity is used only to fetch the
 * badge drawables.
 */
package com.norlenor.carservice.adapter

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView

import com.norlenor.carservice.R
import com.norlenor.carservice.ben.HomePartOrderBean
import com.norlenor.carservice.inner.IOnItemClick
import com.norlenor.carservice.util.ColorUtil

import java.util.ArrayList

class PayPartAdapter(
    var mActivity: AppCompatActivity,
    var list: ArrayList<HomePartOrderBean>,
    var mIOnItemClick: IOnItemClick<HomePartOrderBean>
) : RecyclerView.Adapter<PayPartAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View =
            LayoutInflater.from(parent.context).inflate(R.layout.item_pay_part, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = list.get(position)
        holder.setView(position, bean)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private var tvDate: TextView = itemView.findViewById(R.id.tvDate)
        private var tvCarCode: TextView = itemView.findViewById(R.id.tvCarCode)
        private var tvAddress: TextView = itemView.findViewById(R.id.tvAddress)
        private var tvState: TextView = itemView.findViewById(R.id.tvState)

        fun setView(position: Int, bean: HomePartOrderBean) {
            tvDate.text = bean.enterTime
            tvCarCode.text = bean.plate
            tvAddress.text = bean.parkName
            // TextUtils.isEmpty treats both null and "" as empty, so an order with no state shows
            // "去支付" instead of a blank badge.
            tvState.text = if (TextUtils.isEmpty(bean.state)) "去支付" else bean.state
            // Only the exact state "停车中" gets the 218ff0 drawable and color; every other state,
            // including the empty one shown as "去支付", takes the e03131 pair. Both branches set
            // background and color, so a recycled row never keeps the previous row's style.
            if (bean.state == "停车中") {
                tvState.background =
                    mActivity.getDrawable(R.drawable.shape_str_218ff0_cor_6)
                tvState.setTextColor(
                    ColorUtil.getInstance().getColor(R.color.color_218ff0)
                )
            } else {
                tvState.background =
                    mActivity.getDrawable(R.drawable.shape_str_e03131_cor_6)
                tvState.setTextColor(
                    ColorUtil.getInstance().getColor(R.color.color_e03131)
                )
            }

            // The listener is replaced on every bind and reports the position and bean captured at
            // that bind.
            itemView.setOnClickListener { mIOnItemClick.onItemClick(position, bean) }
        }
    }

}
