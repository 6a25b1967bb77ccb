/*
 * Feeds a ViewPager an endless run of pages that cycle through the arrears tips. Each page shows
 * the plate, the count of unpaid items and the total amount, with the count and amount
 * highlighted. instantiateItem maps the position onto the list, adds the page to the container and
 * returns the page view itself as its key, which isViewFromObject and destroyItem rely on.
 */
package com.norlenor.carservice.adapter

import android.content.Context
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.viewpager.widget.PagerAdapter

import com.norlenor.carservice.R
import com.norlenor.carservice.ben.VerticalBannerListBean
import com.norlenor.carservice.inner.IOnItemClick
import com.norlenor.carservice.ui.ext.colorSpan
import com.norlenor.carservice.ui.ext.getResColor
import com.norlenor.carservice.ui.ext.textSizeSpan

import java.text.DecimalFormat

class AutoScrollPagerAdapter1(
    private val mContext: Context,
    private val tips: List<VerticalBannerListBean>?,
    var listener: IOnItemClick<VerticalBannerListBean>
) :
    PagerAdapter() {
    // Endless paging as long as there is at least one tip
    override fun getCount(): Int =
        if (tips.isNullOrEmpty()) 0 else Int.MAX_VALUE

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val convertView =
            LayoutInflater.from(mContext).inflate(R.layout.item_vertical_banner, container, false)
        // Virtual positions run up to Int.MAX_VALUE, so the modulo maps them back onto the list:
        // with 3 tips, position 7 shows tips[1].
        val i = position % (tips?.size ?: 0)
        val bean = tips?.get(i) as VerticalBannerListBean
        convertView.findViewById<TextView>(R.id.content).text =
            SpannableStringBuilder(bean.plate + ", 有 ")
                .append(SpannableString(bean.num.toString()).colorSpan(mContext.getResColor(R.color.color_e03131))
                .textSizeSpan(mContext, 16f))
                .append(" 笔欠费，共 ")
                .append(
                    SpannableString(
                        DecimalFormat("0.00").format(bean.totalFee / 100f)
                    ).colorSpan(mContext.getResColor(R.color.color_e03131))
                        .textSizeSpan(mContext, 16f)
                )
                .append(" 元，请尽快处理")
        // The listener gets the raw virtual position, not the wrapped index i, so a caller that
        // needs the list slot must use the bean or take the modulo.
        convertView.setOnClickListener { listener.onItemClick(position, 0, bean) }
        container.addView(convertView)
        return convertView
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    override fun getItemPosition(`object`: Any): Int {
        // POSITION_NONE makes the ViewPager rebuild every page after notifyDataSetChanged instead
        // of keeping the existing ones.
        return POSITION_NONE
    }

    override fun isViewFromObject(view: View, o: Any): Boolean {
        return view == o
    }
}
