/*
 * Pages through a list of drawable resource ids in a ViewPager, with one image per page. A tap
 * anywhere on a page reports its position, type 0 and the resource id to the listener. Pages are
 * inflated on demand, keyed by their own view, and removed when destroyed.
 */
package com.norlenor.carservice.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.PagerAdapter
import com.norlenor.carservice.R
import com.norlenor.carservice.inner.IOnItemClick
import java.util.ArrayList

class GuidePagerAdapter(var mContext: AppCompatActivity, var mList: ArrayList<Int>, var listener:IOnItemClick<Int>):PagerAdapter() {
    override fun getCount(): Int {
        return mList.size
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_guide,container,false)
        val ivCover = view.findViewById<ImageView>(R.id.ivCover)
        // Each list entry is used directly as a drawable resource id.
        ivCover.setImageResource(mList[position])
        view.setOnClickListener {
            listener.onItemClick(position,0,mList[position])
        }
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    override fun getItemPosition(`object`: Any): Int {
        // POSITION_NONE makes ViewPager rebuild every page after notifyDataSetChanged.
        return POSITION_NONE
    }

    override fun isViewFromObject(view: View, o: Any): Boolean {
        // Keys are the page views themselves, so they match by identity.
        return view === o
    }
}
