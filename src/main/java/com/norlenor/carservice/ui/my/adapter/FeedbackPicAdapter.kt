/*
 * Shows each string in list as an image read from a local file and reports taps on a row's delete
 * icon to mIOnItemClick. onCreateViewHolder inflates item_feedback_picture, onBindViewHolder hands
 * the entry at that position to ViewHolder.setView, and setView loads the image and routes delete
 * clicks through DeleteClickConsumer. The adapter never removes entries itself; the callback's
 * owner has to change list and notify the adapter.
 */
package com.norlenor.carservice.ui.my.adapter

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.norlenor.carservice.R
import com.norlenor.carservice.inner.IOnItemClick
import com.jakewharton.rxbinding4.view.clicks

import io.reactivex.rxjava3.functions.Consumer

import java.io.File

/**
 * 上传反馈图片
 */
class FeedbackPicAdapter(var list: ArrayList<String>, var mIOnItemClick: IOnItemClick<String>) : RecyclerView.Adapter<FeedbackPicAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
                LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_feedback_picture, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = list[position]
        holder.setView(position, data)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun setView(position: Int, bean: String) {
            val imageView = itemView.findViewById<ImageView>(R.id.content_iv)
            val deleteIv = itemView.findViewById<ImageView>(R.id.delete_tv)
            // The string is used as a file-system path, so it must point to a readable local file
            // for the image to show.
            imageView.setImageURI(Uri.fromFile(File(bean)))
            // Each click emits Unit into a consumer that holds this row's position and path.
            deleteIv.clicks().subscribe(DeleteClickConsumer(this, position, bean))
        }
    }

    /**
     * 删除图片
     */
    internal inner class DeleteClickConsumer(
            private var holder: ViewHolder,
            private var position: Int,
            private var path: String
    ) :
            Consumer<Unit> {

        /**
         * Forwards to the adapter's mIOnItemClick and passes the row's root view as the clicked
         * view.
         */
        @Throws(Throwable::class)
        override fun accept(t: Unit) {
            // position and path are the values captured when this row was bound.
            mIOnItemClick.onItemClick(position, path, holder.itemView)
        }
    }
}
