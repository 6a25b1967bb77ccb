/*
 * Shows a list of wallet amounts as selectable rows, with the list's last position given a
 * free-amount input row instead. Each tap or entry reports the chosen position and item through
 * ISelect. Tapping a fixed row marks every item with an equal amount as selected, tells the
 * selector, then redraws the whole list. The input row instead reports a new item built from the
 * typed text on each non-blank change.
 */
package com.norlenor.carservice.ui.my.adapter

import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckedTextView
import android.widget.EditText
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.norlenor.carservice.R
import com.norlenor.carservice.ui.my.model.WalletItemBean
import com.norlenor.carservice.util.SpannerableTextUtil

/**
 * The adapter reads and changes the list in place, so beSelectted flags set here stay on the
 * caller's WalletItemBean objects.
 */
class WalletAdapter(
    var list: ArrayList<WalletItemBean>,
    var selector: ISelect)  : RecyclerView.Adapter<WalletAdapter.ViewHolder>() {



    interface ISelect{
        fun select(position:Int,item:WalletItemBean)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Type 1 comes only from the last position in getItemViewType, so only that row gets the
        // input layout; every other row uses the wallet layout.
        if(viewType!=0){
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_list_amount_input, parent, false)
            return ViewHolder(view)
        }else{
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_list_wallet, parent, false)
            return ViewHolder(view)
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.setView(position,list.get(position))
    }

    override fun getItemViewType(position: Int): Int {
        // With four items, positions 0 to 2 return 0 and position 3 returns 1; an empty list
        // returns 0 for any position asked.
        if(position==list.size-1){
            return 1
        }
        return 0
    }

    override fun getItemCount(): Int {
        return list.size
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun setView(position: Int, bean:WalletItemBean){
            // The branch is picked by the bean's amount, not by view type, so the item at the last
            // position needs an empty or null amount for amount_et to be found.
            if(bean.amount.isNullOrEmpty()){
                //输入

                var amountEt = itemView.findViewById<EditText>(R.id.amount_et)
                // The watcher of an earlier bind is taken off, so each keystroke selects once.
                (amountEt.tag as? TextWatcher)?.let { amountEt.removeTextChangedListener(it) }
                amountEt.addTextChangedListener(object :TextWatcher{
                    override fun beforeTextChanged(
                        s: CharSequence?,
                        start: Int,
                        count: Int,
                        after: Int
                    ) {

                    }

                    override fun onTextChanged(
                        s: CharSequence?,
                        start: Int,
                        before: Int,
                        count: Int
                    ) {

                    }

                    override fun afterTextChanged(s: Editable?) {
                        // Blank or all-space text reports nothing, so clearing the field leaves
                        // the last selection as it was.
                        if(amountEt.text.trim().length>0){
                            // Each change sends a new WalletItemBean holding the typed text, an
                            // empty second value and true, rather than the list's own item.
                            selector.select(position,
                                WalletItemBean(amountEt.text.toString(),"",true)
                            )
                        }
                    }

                }.also { amountEt.tag = it })
            }else{
                var amountTv = itemView.findViewById<CheckedTextView>(R.id.amount_tv)
                var additionAmountTv = itemView.findViewById<TextView>(R.id.additionAmount_tv)
                val amountFormat = itemView.context.getString(R.string.amount)
                val amountText = String.format(amountFormat,bean.amount)
                // The size span covers only the last character of the formatted text. For a
                // six-character string it spans indices 5 to 6 and draws that one character at
                // 0.55 of normal size.
                amountTv.text = SpannerableTextUtil.getInstance().getSizeSpan(
                    0.55f,
                    amountText, amountText.length - 1, amountText.length
                )
                amountTv.isChecked = bean.beSelectted
                // The check compares against the string "0", so any other text, such as "0.0",
                // still shows the extra-amount line.
                if(bean.additionAmount != "0"){
                    additionAmountTv.visibility = View.VISIBLE
                    val additionFormat = itemView.context.getString(R.string.more)
                    val additionText = String.format(additionFormat,bean.additionAmount)
                    additionAmountTv.text = additionText
                }else{
                    additionAmountTv.visibility = View.GONE
                }
                itemView.setOnClickListener {
                    // Every row whose amount equals the tapped one is marked and all others are
                    // cleared. The input row's amount is empty, so it always ends up unselected
                    // here.
                    for (item in list){
                        item.beSelectted = item.amount==bean.amount
                    }
                    selector.select(
                        position,
                    bean
                    )
                    // Rebinding every row refreshes each checked state, and it also runs setView
                    // again for the input row, which replaces its watcher.
                    notifyDataSetChanged()
                }
            }

        }
    }
}
