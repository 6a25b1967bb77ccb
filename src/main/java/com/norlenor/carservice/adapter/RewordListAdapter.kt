/*
 * Lists RewordListBean entries in item_reword rows with a cover image, title, description and
 * price. onCreateViewHolder inflates a row whose ViewHolder finds its views once; onBindViewHolder
 * hands the bean at the position to setView, which loads the cover through
 * ImagePipelineConfigUtils into a SimpleDraweeView, sets the texts and binds the row click to the
 * IOnItemClick given at construction.
 */
package com.norlenor.carservice.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.facebook.drawee.view.SimpleDraweeView
import com.norlenor.carservice.R
import com.norlenor.carservice.ben.RewordListBean
import com.norlenor.carservice.inner.IOnItemClick
import com.norlenor.carservice.util.ImagePipelineConfigUtils

import java.util.ArrayList

class RewordListAdapter(
    var list: ArrayList<RewordListBean>,
    var mIOnItemClick: IOnItemClick<RewordListBean>
) : RecyclerView.Adapter<RewordListAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.item_reword, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = list.get(position)
        holder.setView(position, bean)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    inner class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {

        private var tvTitle: TextView = itemView.findViewById(R.id.tvTitle)
        private var ivCover: SimpleDraweeView = itemView.findViewById(R.id.ivCover)
        private var tvDes: TextView = itemView.findViewById(R.id.tvDes)
        private var tvPrice: TextView = itemView.findViewById(R.id.tvPrice)
        private var tvGet: TextView = itemView.findViewById(R.id.tvGet)

        fun setView(position: Int, bean: RewordListBean) {
            // The cover URL goes to ImagePipelineConfigUtils.setImgForWh with 512 and 512 as its
            // two numeric arguments, the same for every row.
            ImagePipelineConfigUtils.setImgForWh(ivCover, bean.imgUrl, 512, 512)
            tvTitle.text = bean.title
            tvDes.text = bean.description
            // The price appears as the bean holds it after the "￥" sign and two spaces, with no
            // rounding here; a price of 9.9 shows as "￥  9.9".
            tvPrice.text = "￥  ${bean.price}"


            // The listener is replaced on every bind and reports the position and bean captured at
            // that bind.
            itemView.setOnClickListener { mIOnItemClick.onItemClick(position, bean) }

        }
    }

}
