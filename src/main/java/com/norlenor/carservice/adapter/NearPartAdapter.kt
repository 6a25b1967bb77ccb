/*
 * Shows a list of PartListBean entries as rows inflated from item_near_part, each with park name,
 * location, a remaining-space count and a cover image loaded through GildeUtil with
 * ic_default_near_car passed as the default. RecyclerView calls onCreateViewHolder to inflate a
 * row whose ViewHolder looks up its views once, then onBindViewHolder reads the bean at the
 * position and hands it to ViewHolder.setView, which fills the views and binds the row click to
 * the IOnItemClick given at construction.
 */
package com.norlenor.carservice.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView

import com.norlenor.carservice.R
import com.norlenor.carservice.ben.PartListBean
import com.norlenor.carservice.inner.IOnItemClick
import com.norlenor.carservice.util.GildeUtil
import com.norlenor.carservice.util.SpannerableTextUtil

import java.util.ArrayList

/**
 * mActivity is used only as the context for image loading, and list is read directly by position,
 * so it must hold at least getItemCount() entries whenever RecyclerView binds.
 */
class NearPartAdapter(
    var mActivity: AppCompatActivity,
    var list: ArrayList<PartListBean>,
    var mIOnItemClick: IOnItemClick<PartListBean>
) : RecyclerView.Adapter<NearPartAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View =
            LayoutInflater.from(parent.context).inflate(R.layout.item_near_part, parent, false)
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

        /**
         * These lookups run once per holder, so each rebind only sets contents and does no view
         * search.
         */
        private var tvPartName: TextView = itemView.findViewById(R.id.tvPartName)
        private var tvPartAddress: TextView = itemView.findViewById(R.id.tvPartAddress)
        private var tvLeftCount: TextView = itemView.findViewById(R.id.tvLeftCount)
        private var ivCover: ImageView = itemView.findViewById(R.id.ivCover)

        fun setView(position: Int, bean: PartListBean) {
            // Offset 4 is the length of the prefix "余位: " (two characters, a colon and a space),
            // so the color starts at the remaining count; for 3 of 20 the text is "余位: 3/20" and
            // index 4 is the "3".
            tvLeftCount.text =
                SpannerableTextUtil.getInstance().getColorSpan(
                    R.color.color_218ff0,
                    "余位: ${bean.spaceLeftNum}/${bean.spaceNum}",
                    4
                )
            tvPartName.text = bean.parkName
            tvPartAddress.text = bean.parkLocation

            GildeUtil.LoadCornersImage(
                mActivity,
                bean.img,
                R.mipmap.ic_default_near_car,
                ivCover,
                6
            )
            // The listener is replaced on every bind and reports the position and bean captured at
            // that bind.
            itemView.setOnClickListener { mIOnItemClick.onItemClick(position, bean) }
        }
    }

}
