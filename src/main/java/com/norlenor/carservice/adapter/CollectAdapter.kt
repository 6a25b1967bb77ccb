/*
 * Lists saved parking lots in a RecyclerView, showing each bean's park name, location, distance
 * and free spaces. The content area and the clear button both send the position, the clicked
 * view's id and the bean to one listener, which must tell the two actions apart by that id. The
 * holder rebinds its texts and listeners on each bind.
 */
package com.norlenor.carservice.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.norlenor.carservice.R
import com.norlenor.carservice.ben.CollectListBean
import com.norlenor.carservice.inner.IOnItemClick
import java.util.ArrayList

class CollectAdapter(var list: ArrayList<CollectListBean>, var mIOnItemClick: IOnItemClick<CollectListBean>) :
    RecyclerView.Adapter<CollectAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_collect_part, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = list[position]
        // The position passed here is the one captured by the click lambdas, so a click reports
        // the index the row had when it was last bound.
        holder.setView(position,bean)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The views are looked up once per holder and kept private to it.
         */
        private var tvName: TextView = itemView.findViewById(R.id.tvName)
        private var tvAddress: TextView = itemView.findViewById(R.id.tvAddress)
        private var tvDistance: TextView = itemView.findViewById(R.id.tvDistance)
        private var tvLeftCount: TextView = itemView.findViewById(R.id.tvLeftCount)
        private var tvClear: TextView = itemView.findViewById(R.id.tvClear)
        private var clContent: ConstraintLayout = itemView.findViewById(R.id.clContent)
        fun setView(position: Int, bean: CollectListBean) {
            tvName.text = bean.park.parkName
            tvAddress.text = bean.park.parkLocation
            // A null distance leaves the text empty, while a distance of 2.5 shows "2.5km".
            tvDistance.text = bean.park.distance?.let { "${it}km" } ?: ""
            // Shows remaining spaces over total spaces, so 12 left of 50 shows "余位: 12/50".
            tvLeftCount.text = "余位: ${bean.park.spaceLeftNum}/${bean.park.spaceNum}"
            // The clicked view's id tells the listener which action was chosen
            clContent.setOnClickListener { view ->
                mIOnItemClick.onItemClick(position, view.id, bean)
            }
            // Here view.id is R.id.tvClear, while the content area reports R.id.clContent.
            tvClear.setOnClickListener { view ->
                mIOnItemClick.onItemClick(position, view.id, bean)
            }
        }
    }

}
