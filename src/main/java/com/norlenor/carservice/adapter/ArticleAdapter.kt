/*
 * Shows article entries in a RecyclerView, each row with a title, an HTML-rendered summary, a
 * shortened date and a rounded cover image. onBindViewHolder passes the bean at the bound position
 * to the holder's setView, which fills the row and sets a new click listener. Clicks go to the
 * IOnItemClick given to the constructor, with the position, type 0 and the bean.
 */
package com.norlenor.carservice.adapter

import android.os.Build
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView

import com.norlenor.carservice.R
import com.norlenor.carservice.ben.ArticleListBean
import com.norlenor.carservice.inner.IOnItemClick
import com.norlenor.carservice.util.DateUtils
import com.norlenor.carservice.util.GildeUtil

import java.util.ArrayList

class ArticleAdapter(
    var mActivity: AppCompatActivity,
    var list: ArrayList<ArticleListBean>,
    var mIOnItemClick: IOnItemClick<ArticleListBean>
) :
    RecyclerView.Adapter<ArticleAdapter.ViewHolder>() {
    /**
     * Rows are inflated without attaching them to the parent, because RecyclerView adds them
     * itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflate = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_home_article, parent, false)
        return ViewHolder(inflate)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.setView(position, list[position])
    }

    override fun getItemCount(): Int = list.size

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tvTitle: TextView = itemView.findViewById(R.id.tvTitle)
        private val tvDes: TextView = itemView.findViewById(R.id.tvDes)
        private val tvDate: TextView = itemView.findViewById(R.id.tvDate)
        private val ivCover: ImageView = itemView.findViewById(R.id.ivCover)
        fun setView(position: Int, bean: ArticleListBean) {
            tvTitle.text = bean.title
            // Before API N only the one-argument fromHtml exists, so from N on legacy mode is
            // passed explicitly.
            tvDes.text = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Html.fromHtml(bean.content, Html.FROM_HTML_MODE_LEGACY);
            } else {
                Html.fromHtml(bean.content)
            }
            // Reparses the creation time with the full date-time pattern and keeps only the
            // year-month-day part for display.
            tvDate.text = DateUtils.formatDateStr(bean.createTime, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd")
            GildeUtil.LoadCornersImage(mActivity, bean.imageUrl, ivCover, 6)
            // A new listener is set on every bind, so the position it reports is the one from this
            // holder's latest bind.
            itemView.setOnClickListener(ItemClickListener(position, bean))
        }

        inner class ItemClickListener(val position: Int, private val bean: ArticleListBean) :
            View.OnClickListener {
            override fun onClick(v: View) {
                mIOnItemClick.onItemClick(position, 0, bean)
            }
        }
    }
}
