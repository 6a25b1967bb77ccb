/*
 * Lists PartListBean entries in item_car_part rows showing park name, location, distance, a
 * road-type label, a second label passed isHindBerth(), and a status icon with colored
 * remaining-space text chosen from the bean's status string. onCreateViewHolder inflates a row
 * whose ViewHolder looks up its seven views once; onBindViewHolder reads the bean at the position
 * and passes it to setView, which fills the views. Row clicks go to the IOnItemClick given at
 * construction, together with the position and bean of that bind.
 */
package com.norlenor.carservice.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.norlenor.carservice.R
import com.norlenor.carservice.ben.PartListBean
import com.norlenor.carservice.inner.IOnItemClick
import com.norlenor.carservice.ui.ext.show
import com.norlenor.carservice.util.SpannerableTextUtil

import java.util.ArrayList

/**
 * Unlike NearPartAdapter this takes no activity, since no image is loaded here; list is indexed
 * directly by position.
 */
class PartAdapter(
    var list: ArrayList<PartListBean>,
    var mIOnItemClick: IOnItemClick<PartListBean>
) : RecyclerView.Adapter<PartAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View =
            LayoutInflater.from(parent.context).inflate(R.layout.item_car_part, parent, false)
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
        private var tvName: TextView = itemView.findViewById(R.id.tvName)
        private var tvAddress: TextView = itemView.findViewById(R.id.tvAddress)
        private var tvDistance: TextView = itemView.findViewById(R.id.tvDistance)
        private var tvLeftCount: TextView = itemView.findViewById(R.id.tvLeftCount)
        private var ivState: ImageView = itemView.findViewById(R.id.ivState)
        private var tvB1: TextView = itemView.findViewById(R.id.tv_b1)
        private var tvB2: TextView = itemView.findViewById(R.id.tv_b2)

        fun setView(position: Int, bean: PartListBean) {
            tvName.text = bean.parkName
            tvAddress.text = bean.parkLocation
            // The distance is shown exactly as the bean holds it, with "km" appended and no
            // rounding here; without a position there is none to show.
            tvDistance.text = bean.distance?.let { "${it}km" } ?: ""
            tvLeftCount.text = "${bean.spaceLeftNum}/${bean.spaceNum}"

            // The label text comes from the bean's getRoadType() as returned, with no mapping in
            // this adapter.
            tvB1.text = bean.getRoadType()

            tvB2.show(bean.isHindBerth())

            // Only these four exact status strings get an icon and colored count; any other value,
            // null included, clears the count text and does not set ivState.
            when (bean.status) {
                "充足" -> {
                    ivState.setImageResource(R.mipmap.ic_enough_mid)
                    // Each prefix here is six characters (four characters, a colon and a space),
                    // so the span runs from index 6 to 6 plus the digit count of spaceLeftNum and
                    // colors only the remaining number; for 12 of 40 the text is "余位充足: 12/40" and
                    // indices 6 to 8 cover "12".
                    tvLeftCount.text = SpannerableTextUtil.getInstance().getColorSpan(
                        R.color.color_00c452,
                        "余位充足: ${bean.spaceLeftNum}/${bean.spaceNum}",
                        6,
                        6 + "${bean.spaceLeftNum}".length
                    )
                }
                "正常" -> {
                    // Same span rule as above, only with the 218ff0 color and its own icon.
                    ivState.setImageResource(R.mipmap.ic_normal_mid)
                    tvLeftCount.text = SpannerableTextUtil.getInstance().getColorSpan(
                        R.color.color_218ff0,
                        "余位正常: ${bean.spaceLeftNum}/${bean.spaceNum}",
                        6,
                        6 + "${bean.spaceLeftNum}".length
                    )
                }
                "紧张" -> {
                    ivState.setImageResource(R.mipmap.ic_not_enough_mid)
                    tvLeftCount.text = SpannerableTextUtil.getInstance().getColorSpan(
                        R.color.color_e89226,
                        "余位紧张: ${bean.spaceLeftNum}/${bean.spaceNum}",
                        6,
                        6 + "${bean.spaceLeftNum}".length
                    )
                }
                "已满" -> {
                    // This branch reuses the icon and color of the preceding one and differs only
                    // in its text prefix, which is also six characters long.
                    ivState.setImageResource(R.mipmap.ic_not_enough_mid)
                    tvLeftCount.text = SpannerableTextUtil.getInstance().getColorSpan(
                        R.color.color_e89226,
                        "车位已满: ${bean.spaceLeftNum}/${bean.spaceNum}",
                        6,
                        6 + "${bean.spaceLeftNum}".length
                    )
                }
                else -> tvLeftCount.text = ""
            }
            // The listener is replaced on every bind and passes the position captured at that bind
            // with the bean.
            itemView.setOnClickListener { mIOnItemClick.onItemClick(position, bean) }
        }
    }

}
