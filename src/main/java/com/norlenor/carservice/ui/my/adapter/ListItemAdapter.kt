/*
 * Builds a menu list whose rows are either menu entries or dividers, chosen by each
 * RecycleItemBean's type. getItemViewType returns that type, onCreateViewHolder picks a layout
 * from it, and onBindViewHolder passes the bean to ViewHolder.setView. setView fills in the icon
 * and text and attaches a listener that forwards position, bean and row view to mIOnItemClick.
 */
package com.norlenor.carservice.ui.my.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.norlenor.carservice.R
import com.norlenor.carservice.inner.IOnItemClick
import com.norlenor.carservice.ui.my.model.RecycleItemBean

/**
 * 我的中心列表
 */
class ListItemAdapter(var list: ArrayList<RecycleItemBean>, var mIOnItemClick: IOnItemClick<RecycleItemBean>?) : RecyclerView.Adapter<ListItemAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Only type 0 gets the item_list_my_center layout; any other value, for example 1 or -1,
        // gets the item_list_devider layout.
        return if (viewType != 0) {
            val view =
                    LayoutInflater.from(parent.context)
                            .inflate(R.layout.item_list_devider, parent, false)
            ViewHolder(view)
        } else {
            val view =
                    LayoutInflater.from(parent.context)
                            .inflate(R.layout.item_list_my_center, parent, false)
            ViewHolder(view)
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = list[position]
        holder.setView(position, data)
    }

    override fun getItemViewType(position: Int): Int {
        return list[position].type
    }

    override fun getItemCount(): Int {
        return list.size
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun setView(position: Int, bean: RecycleItemBean) {
            // A resId of 0 means no icon; otherwise tvItem shows that drawable on its left and the
            // grey right arrow on its right, and the row becomes clickable.
            if (bean.resId != 0) {
                val title = itemView.findViewById<TextView>(R.id.tvItem)
                title.setCompoundDrawablesWithIntrinsicBounds(
                        title.context.getDrawable(
                                bean.resId
                        ), null, title.context.getDrawable(
                        R.mipmap.ic_right_arrow_grey
                ), null
                )
                itemView.setOnClickListener(ItemClickListener(this, position, bean))
            }
            // When a bean has both an icon and a description, this listener replaces the one set
            // above, because a view keeps only one OnClickListener; both forward the same values.
            if (!bean.description.isNullOrEmpty()) {
                val title = itemView.findViewById<TextView>(R.id.tvItem)
                title.text = bean.description
                itemView.setOnClickListener(DescriptionClickListener(this, position, bean))
            }
        }
    }

    /**
     * 条目点击回调
     */
    internal inner class DescriptionClickListener(
            private var holder: ViewHolder,
            private var position: Int,
            private var bean: RecycleItemBean
    ) :
            View.OnClickListener {

        override fun onClick(v: View?) {
            // mIOnItemClick is nullable, so a tap on a clickable row throws NullPointerException
            // if the adapter was built with null.
            mIOnItemClick!!.onItemClick(position, bean, holder.itemView)
        }
    }

    /**
     * 条目点击回调
     */
    internal inner class ItemClickListener(
            private var holder: ViewHolder,
            private var position: Int,
            private var bean: RecycleItemBean
    ) :
            View.OnClickListener {

        /**
         * Reports the position and bean captured when the row was bound.
         */
        override fun onClick(v: View?) {
            mIOnItemClick!!.onItemClick(position, bean, holder.itemView)
        }
    }


}
