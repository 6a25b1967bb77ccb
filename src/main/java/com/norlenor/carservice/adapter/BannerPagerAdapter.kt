/*
 * Supplies banner pages to a ViewPager and cycles through them endlessly when there are two or
 * more banners. Each page loads its image from the bean's URL, or from its local resource when
 * there is no URL. Clicks reach the listener only for banners that have a click URL. The page view
 * is returned as its own key.
 */
package com.norlenor.carservice.adapter

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.PagerAdapter

import com.facebook.drawee.view.SimpleDraweeView
import com.norlenor.carservice.R
import com.norlenor.carservice.ben.BannerListBean
import com.norlenor.carservice.inner.IOnItemClick
import com.norlenor.carservice.util.ImagePipelineConfigUtils

import java.util.ArrayList

class BannerPagerAdapter(
    var mContext: AppCompatActivity,
    var mList: ArrayList<BannerListBean>,
    var listener: IOnItemClick<BannerListBean>
) :
    PagerAdapter() {
    // A single banner does not loop; more than one pages endlessly
    override fun getCount(): Int =
        if (mList.size == 0 || mList.size == 1) mList.size else Int.MAX_VALUE

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val itemView =
            LayoutInflater.from(mContext).inflate(R.layout.item_banner, container, false)
        // With 3 banners, position 7 maps to mList[1]. The count is Int.MAX_VALUE only when the
        // list holds at least two items.
        val i = position % mList.size
        val ivCover: SimpleDraweeView = itemView.findViewById(R.id.ivCover)
        if (!TextUtils.isEmpty(mList[i].imageUrl)) {
            ImagePipelineConfigUtils.setImgForWh(ivCover, mList[i].imageUrl, 512, 512)
        } else {
            ivCover.setActualImageResource(mList[i].imageRes)
        }
        itemView.setOnClickListener {
            // The index is worked out again at click time from the current list size, and the
            // listener receives the raw virtual position.
            if (!TextUtils.isEmpty(mList[position % mList.size].clickUrl)) {
                listener.onItemClick(position, 0, mList[position % mList.size])
            }
        }
        container.addView(itemView)
        return itemView
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    override fun getItemPosition(`object`: Any): Int {
        return POSITION_NONE
    }

    override fun isViewFromObject(view: View, o: Any): Boolean {
        return view == o
    }
}
