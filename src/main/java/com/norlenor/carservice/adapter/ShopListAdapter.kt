/*
 * Binds each ShopListBean, which may be null, into an item_shop card and loads its image through
 * GildeUtil.LoadCornersImage.
 */
package com.norlenor.carservice.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.norlenor.carservice.R
import com.norlenor.carservice.ben.ShopListBean
import com.norlenor.carservice.inner.IOnItemClick
import com.norlenor.carservice.util.GildeUtil
import java.util.ArrayList

/**
 * Points-mall cards: image, name, points price and the number already exchanged. A click reports
 * action 0 with the card's bean.
 */
class ShopListAdapter(
    var mContext: Context?,
    var list: ArrayList<ShopListBean?>,
    var mIOnItemClick: IOnItemClick<ShopListBean>
) : RecyclerView.Adapter<ShopListAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_shop, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.setView(position, list[position])
    }

    override fun getItemCount(): Int = list.size

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val ivCover: ImageView = itemView.findViewById(R.id.ivCover)
        private val tvName: TextView = itemView.findViewById(R.id.tvName)
        private val tvIntegral: TextView = itemView.findViewById(R.id.tvIntegral)
        private val tvCounts: TextView = itemView.findViewById(R.id.tvCounts)

        /**
         * A null bean or field still binds. The name is left empty and the numbers fall back to 0:
         * consume 120 and counts 3 show 120积分 and 已兑3件, while a null bean shows 0积分 and 已兑0件. A
         * null mContext makes the row's own context load the image, and the bean passed to the
         * listener can itself be null.
         */
        fun setView(position: Int, bean: ShopListBean?) {
            tvName.text = bean?.name
            tvIntegral.text = "${bean?.consume ?: 0}积分"
            tvCounts.text = "已兑${bean?.counts ?: 0}件"
            GildeUtil.LoadCornersImage(mContext ?: itemView.context, bean?.imgUrl, ivCover, 6)
            itemView.setOnClickListener { mIOnItemClick.onItemClick(position, 0, bean) }
        }
    }
}
