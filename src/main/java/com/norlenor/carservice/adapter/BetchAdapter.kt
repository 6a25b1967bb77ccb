/*
 * Lists parking berths in a RecyclerView, showing each berth code next to a state icon. Each bind
 * reads the bean's status and picks the icon and the code's text color from it. There is no click
 * handling.
 */
package com.norlenor.carservice.adapter

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.norlenor.carservice.R
import com.norlenor.carservice.ben.BerthListBean
import com.norlenor.carservice.util.ColorUtil

import java.util.ArrayList

class BetchAdapter(
    var list: ArrayList<BerthListBean>
) :
    RecyclerView.Adapter<BetchAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflate = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_betch, parent, false)
        return ViewHolder(inflate)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.setView(position, list[position])
    }

    override fun getItemCount(): Int = list.size

    /**
     * The holder looks up its two text views once when it is created, so setView only has to
     * assign them.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tvBetchNumber: TextView = itemView.findViewById(R.id.tvBetchNumber)
        private val tvBetchState: TextView = itemView.findViewById(R.id.tvBetchState)
        fun setView(position: Int, bean: BerthListBean) {
            tvBetchNumber.text = bean.berthCode
            // Only the status literal compared here selects the empty icon and color_218ff0. A
            // null, empty or any other status falls through to the full icon and color_070d38.
            if (!TextUtils.isEmpty(bean.status) && bean.status == "空闲") {
                tvBetchState.setBackgroundResource(R.mipmap.ic_betch_empty)
                tvBetchNumber.setTextColor(ColorUtil.getInstance().getColor(R.color.color_218ff0))
            } else {
                tvBetchState.setBackgroundResource(R.mipmap.ic_betch_full)
                tvBetchNumber.setTextColor(ColorUtil.getInstance().getColor(R.color.color_070d38))
            }
        }
    }
}
