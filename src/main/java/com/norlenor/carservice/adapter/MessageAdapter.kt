/*
 * Feeds a RecyclerView of MessageListBean rows. onBindViewHolder hands each bean and its position
 * to the holder's setView. That fills the title and text, derives a date and a time label from
 * createTime, and reports row taps to mIOnItemClick with action code 0.
 */
package com.norlenor.carservice.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.norlenor.carservice.R
import com.norlenor.carservice.ben.MessageListBean
import com.norlenor.carservice.inner.IOnItemClick
import com.norlenor.carservice.util.DateUtils
import com.norlenor.carservice.util.DisplayUtil
import com.sxu.shadowdrawable.ShadowDrawable

class MessageAdapter(
    var mActivity: AppCompatActivity,
    var list : ArrayList<MessageListBean>,
    var mIOnItemClick: IOnItemClick<MessageListBean>
) : RecyclerView.Adapter<MessageAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_message,parent,false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = list[position]
        holder.setView(position,bean)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * Declared inner so that setView can reach mActivity for dp conversion and mIOnItemClick for
     * clicks.
     */
    inner class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView){
        private val tvTitle = itemView.findViewById<TextView>(R.id.tvTitle)
        private val tvContent = itemView.findViewById<TextView>(R.id.tvContent)
        private val tvDate = itemView.findViewById<TextView>(R.id.tvDate)
        private val tvTime = itemView.findViewById<TextView>(R.id.tvTime)
        private val clRoot  = itemView.findViewById<ConstraintLayout>(R.id.clRoot)

        fun setView(position: Int,bean:MessageListBean ){
            tvTitle.text = bean.title
            tvContent.text = bean.text
            // createTime is parsed with the pattern yyyy-MM-dd HH:mm:ss and written out as month
            // and day here, and as hour and minute in tvTime.
            tvDate.text = DateUtils.formatDateStr(bean.createTime,"yyyy-MM-dd HH:mm:ss","MM月dd日")
            tvTime.text = DateUtils.formatDateStr(bean.createTime,"yyyy-MM-dd HH:mm:ss","HH:mm")
            // Visibility is set in both branches because holders are recycled, and a row without
            // showDate could otherwise keep a previous row's visible date.
            tvDate.visibility  = if (bean.showDate) View.VISIBLE else View.GONE

            // The shadowed background is reapplied on every bind, and both 8f values are converted
            // from dp to pixels for the device density.
            ShadowDrawable.setShadowDrawable(clRoot,
                    Color.parseColor("#FFFFFF"),
                    DisplayUtil.dip2px(mActivity, 8f),
                    Color.parseColor("#14070D38"),
                    DisplayUtil.dip2px(mActivity, 8f),
                    0,
                    0)
            // Each bind replaces the listener, so the callback carries this row's position and
            // bean.
            itemView.setOnClickListener { mIOnItemClick.onItemClick(position, 0, bean) }
        }
    }
}
