/*
 * Shows each LetterBean's name in an item_letter row and reports a tap as position, action 0 and
 * bean.
 */
package com.norlenor.carservice.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.norlenor.carservice.R
import com.norlenor.carservice.ben.LetterBean
import com.norlenor.carservice.inner.IOnItemClick
import java.util.ArrayList

/**
 * The side index of initials. The letter marked select is shown in blue.
 */
class LetterAdapter(var list: ArrayList<LetterBean>, var mIOnItemClick: IOnItemClick<LetterBean>) :
    RecyclerView.Adapter<LetterAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_letter, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.setView(position, list[position])
    }

    override fun getItemCount(): Int = list.size

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tvLetter: TextView = itemView.findViewById(R.id.tvLetter)

        /**
         * Only the text colour marks the choice: #218FF0 when select is true, #777A8C otherwise.
         * Both branches set it, so a recycled row never keeps another letter's colour. The adapter
         * never changes select itself, so the caller updates the beans and notifies.
         */
        fun setView(position: Int, bean: LetterBean) {
            tvLetter.text = bean.name
            tvLetter.setTextColor(Color.parseColor(if (bean.select) "#218FF0" else "#777A8C"))
            itemView.setOnClickListener { mIOnItemClick.onItemClick(position, 0, bean) }
        }
    }
}
