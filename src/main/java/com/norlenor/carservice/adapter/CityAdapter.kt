/*
 * Shows the name of each CityListBean in an item_city row and, on a tap, passes the row's
 * position, action 0 and its bean to the IOnItemClick.
 */
package com.norlenor.carservice.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.norlenor.carservice.R
import com.norlenor.carservice.ben.CityListBean
import com.norlenor.carservice.inner.IOnItemClick
import java.util.ArrayList

/**
 * The full city list, one 40dp row per city. The letter titles are drawn by
 * CityTitleItemDecoration, not by this adapter.
 */
class CityAdapter(var list: ArrayList<CityListBean>, var mIOnItemClick: IOnItemClick<CityListBean>) :
    RecyclerView.Adapter<CityAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_city, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.setView(position, list[position])
    }

    override fun getItemCount(): Int = list.size

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tvName: TextView = itemView.findViewById(R.id.tvName)

        /**
         * The listener is set again on each bind, so a recycled row reports the position and bean
         * of its latest bind. The list is read as given, so the caller must notify the adapter
         * after changing it.
         */
        fun setView(position: Int, bean: CityListBean) {
            tvName.text = bean.name
            itemView.setOnClickListener { mIOnItemClick.onItemClick(position, 0, bean) }
        }
    }
}
