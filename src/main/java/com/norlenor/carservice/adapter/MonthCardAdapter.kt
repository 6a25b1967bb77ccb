/*
 * Feeds a RecyclerView of MonthCardListBean rows. onBindViewHolder passes each bean to setView,
 * which shows the plate, the card name and an end-date label. Only the tvPay view, not the whole
 * row, reports clicks to mIOnItemClick, using action code 0.
 */
package com.norlenor.carservice.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.norlenor.carservice.R
import com.norlenor.carservice.ben.MonthCardListBean
import com.norlenor.carservice.inner.IOnItemClick

class MonthCardAdapter(
    var mActivity: AppCompatActivity,
    var list : ArrayList<MonthCardListBean>,
    var mIOnItemClick: IOnItemClick<MonthCardListBean>
) : RecyclerView.Adapter<MonthCardAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_month_card,parent,false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = list[position]
        holder.setView(position,bean)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    inner class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView){
        private val tvPartName = itemView.findViewById<TextView>(R.id.tvPartName)
        private val tvPlate = itemView.findViewById<TextView>(R.id.tvPlate)
        private val tvDealLine = itemView.findViewById<TextView>(R.id.tvDealLine)
        private val tvPay = itemView.findViewById<TextView>(R.id.tvPay)
        /**
         * Runs on every bind, so each text is overwritten for the current bean. The label 有效期至
         * reads as "valid until" and is followed by endDate as stored.
         */
        fun setView(position: Int,bean:MonthCardListBean ){
            tvPlate.text = bean.plate
            tvPartName.text = bean.parkCard.name
            tvDealLine.text = "有效期至: ${bean.endDate}"
            tvPay.apply {
                // The listener is replaced on each bind, so the callback gets this row's position
                // and bean rather than those of a row the holder showed before.
                setOnClickListener(object :View.OnClickListener{
                    override fun onClick(v: View?) {
                        mIOnItemClick.onItemClick(position,0,bean)
                    }
                })
            }
        }
    }
}
