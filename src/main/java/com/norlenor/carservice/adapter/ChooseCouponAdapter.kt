/*
 * Lists coupons in a RecyclerView, with each row showing the coupon type, value text, validity and
 * remarks. onBindViewHolder passes the position and bean to the holder, which sets the texts and
 * wires its listeners again on each bind. A tap on a row reports the position and bean to the
 * listener given with the list.
 */
package com.norlenor.carservice.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.norlenor.carservice.R
import com.norlenor.carservice.ben.ChooseCouponBean
import com.norlenor.carservice.inner.IOnItemClick
import java.util.ArrayList

class ChooseCouponAdapter(var list: ArrayList<ChooseCouponBean>, var mIOnItemClick: IOnItemClick<ChooseCouponBean>) :
    RecyclerView.Adapter<ChooseCouponAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChooseCouponAdapter.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_choose_coupon, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ChooseCouponAdapter.ViewHolder, position: Int) {
        // The listeners are replaced on every bind, so a recycled holder only reports the coupon
        // it currently shows.
        holder.setView(position, list[position])

    }

    override fun getItemCount(): Int {
        return list.size
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The views are looked up once per holder and reused each time the holder is bound.
         */
        var tvName = itemView.findViewById<TextView>(R.id.tvName)
        var ivCover = itemView.findViewById<ImageView>(R.id.ivCover)
        var tvEvent = itemView.findViewById<TextView>(R.id.tvEvent)
        var tvDuration = itemView.findViewById<TextView>(R.id.tvDuration)
        var tvDes = itemView.findViewById<TextView>(R.id.tvDes)
        var ivDown = itemView.findViewById<ImageView>(R.id.ivDown)

        fun setView(position: Int, bean: ChooseCouponBean) {
            tvName.text = bean.typeName
            tvEvent.text = bean.couponValueText
            tvDuration.text = bean.validDate
            tvDes.text = bean.remarks.toString()
            // Uses the listener's two-argument form, with no type code, unlike the other adapters.
            itemView.setOnClickListener { mIOnItemClick.onItemClick(position, bean) }
            // Toggles the description between one line and full text
            tvDes.setOnClickListener(object :View.OnClickListener{
                override fun onClick(view: View) {
                    // The arrow follows the new state: the down arrow while the text is one line,
                    // the up arrow while it is expanded.
                    tvDes.isSingleLine = !tvDes.isSingleLine
                    ivDown.setImageResource(if(tvDes.isSingleLine) R.mipmap.down_gray else R.mipmap.ic_up_grey)
                }
            })
        }
    }
}
