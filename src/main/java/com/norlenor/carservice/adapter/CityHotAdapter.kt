/*
 * Shows each HotCityBean's cityName in an item_city_hot cell inflated with the activity rather
 * than the parent's context, and reports a tap as position, action 0 and bean.
 */
package com.norlenor.carservice.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.norlenor.carservice.R
import com.norlenor.carservice.ben.HotCityBean
import com.norlenor.carservice.inner.IOnItemClick
import java.util.ArrayList

/**
 * Grid cells of city names. The city marked select is shown in blue.
 */
class CityHotAdapter(
    var mActivity: AppCompatActivity,
    var list: ArrayList<HotCityBean>,
    var mIOnItemClick: IOnItemClick<HotCityBean>
) : RecyclerView.Adapter<CityHotAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(mActivity).inflate(R.layout.item_city_hot, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.setView(position, list[position])
    }

    override fun getItemCount(): Int = list.size

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tvName: TextView = itemView.findViewById(R.id.tvName)

        /**
         * The adapter only reads select and never sets it, so to move the highlight the caller
         * changes the beans and notifies. A selected cell is white text on #218FF0; every other
         * cell is #070D38 text on #F2F3F5.
         */
        fun setView(position: Int, bean: HotCityBean) {
            tvName.text = bean.cityName
            // Both colours are set on every bind, so a recycled cell never keeps the old look.
            tvName.setTextColor(Color.parseColor(if (bean.select) "#FFFFFF" else "#070D38"))
            tvName.setBackgroundColor(Color.parseColor(if (bean.select) "#218FF0" else "#F2F3F5"))
            itemView.setOnClickListener { mIOnItemClick.onItemClick(position, 0, bean) }
        }
    }
}
