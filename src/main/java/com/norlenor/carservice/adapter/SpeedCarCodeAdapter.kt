/*
 * Shows each ConditionPartHistoryBean's plate in an item_speed_car_code chip and reports a tap as
 * position, action 0 and bean.
 */
package com.norlenor.carservice.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.norlenor.carservice.R
import com.norlenor.carservice.ben.ConditionPartHistoryBean
import com.norlenor.carservice.inner.IOnItemClick
import java.util.ArrayList

/**
 * Chips of plates queried before. A click reports the adapter position, which the caller uses
 * to index its own list.
 */
class SpeedCarCodeAdapter(
    var list: ArrayList<ConditionPartHistoryBean>,
    var mIOnItemClick: IOnItemClick<ConditionPartHistoryBean>
) : RecyclerView.Adapter<SpeedCarCodeAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_speed_car_code, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.setView(position, list[position])
    }

    override fun getItemCount(): Int = list.size

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tvPlate: TextView = itemView.findViewById(R.id.tvPlate)

        /**
         * The click listener is replaced on each bind, so it reports the position the chip had at
         * its latest bind. After the caller inserts or removes entries it must notify the adapter
         * so that the positions match its list again.
         */
        fun setView(position: Int, bean: ConditionPartHistoryBean) {
            tvPlate.text = bean.plate
            itemView.setOnClickListener { mIOnItemClick.onItemClick(position, 0, bean) }
        }
    }
}
