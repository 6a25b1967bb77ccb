/*
 * Shows one card page per ServiceCarListBean in a ViewPager, with the car's plate, cover image,
 * violation count, fee and inspection days. Each page is inflated in instantiateItem, added to the
 * container and returned as its own key, so isViewFromObject compares by identity and destroyItem
 * just removes that view. Clicks go to the shared listener with a type code: 0 from the manage
 * button, 1 from the violation or inspection area while its value is empty.
 */
package com.norlenor.carservice.adapter

import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager.widget.PagerAdapter
import com.facebook.drawee.view.SimpleDraweeView
import com.norlenor.carservice.R
import com.norlenor.carservice.ben.ServiceCarListBean
import com.norlenor.carservice.inner.IOnItemClick
import com.norlenor.carservice.util.DisplayUtil
import com.norlenor.carservice.util.ImagePipelineConfigUtils
import com.sxu.shadowdrawable.ShadowDrawable
import java.text.DecimalFormat
import java.util.ArrayList

class CarPagerAdapter(
    var mContext: AppCompatActivity,
    var mList: ArrayList<ServiceCarListBean>,
    var listener: IOnItemClick<ServiceCarListBean>
) : PagerAdapter() {
    override fun getCount(): Int {
        return mList.size
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view =
            LayoutInflater.from(mContext).inflate(R.layout.item_car, container, false)
        val clRoot: ConstraintLayout = view.findViewById(R.id.clRoot)
        val tvCarCode: TextView = view.findViewById(R.id.tvCarCode)
        val tvManage: TextView = view.findViewById(R.id.tvManage)
        val tvObeyCount: TextView = view.findViewById(R.id.tvObeyCount)
        val tvLeftTime: TextView = view.findViewById(R.id.tvLeftTime)
        val tvObeyMoney: TextView = view.findViewById(R.id.tvObeyMoney)
        val ivCover: SimpleDraweeView = view.findViewById(R.id.ivCover)
        val clObey: ConstraintLayout = view.findViewById(R.id.clObey)
        val clTime: ConstraintLayout = view.findViewById(R.id.clTime)
        // The image is only requested at 512 by 512 when a URL is present; an empty URL leaves the
        // cover as the layout defines it.
        if (!TextUtils.isEmpty(mList[position].car.imageUrl)) {
            ImagePipelineConfigUtils.setImgForWh(ivCover, mList[position].car.imageUrl, 512, 512)
        }
        tvCarCode.text = mList[position].car.plate
        // An empty violation count shows the fixed prompt text. In the fee line after it, a
        // needPay of "12345" becomes 123.45 and shows "￥123.45", while an empty value shows "￥0"
        // with no decimals.
        tvObeyCount.text = if (TextUtils.isEmpty(mList[position].violationNum)) "去认证" else mList[position].violationNum
        // needPay is given in cents
        tvObeyMoney.text =
            "￥" + if (TextUtils.isEmpty(mList[position].needPay)) 0 else DecimalFormat("0.00").format(mList[position].needPay!!.toFloat() / 100)
        // An empty checkDays shows the same prompt text, and only then does the inspection area
        // below report clicks.
        tvLeftTime.text =
            if (!TextUtils.isEmpty(mList[position].checkDays)) mList[position].checkDays else "去认证"
        // Each listener reads mList[position] when the click happens, so it reports whatever bean
        // is at that index at that moment.
        tvManage.setOnClickListener { listener.onItemClick(position, 0, mList[position]) }
        // Type 1 is only reported while the data is still missing
        clObey.setOnClickListener{
            if (TextUtils.isEmpty(mList[position].violationNum)) {
                listener.onItemClick(position, 1, mList[position])
            }
        }
        clTime.setOnClickListener {
            if (TextUtils.isEmpty(mList[position].checkDays)) {
                listener.onItemClick(position, 1, mList[position])
            }
        }
        // Gives the card a blue background and a translucent blue shadow, with both sizes set from
        // 6dp converted to pixels and both offsets zero.
        ShadowDrawable.setShadowDrawable(
            clRoot, Color.parseColor("#218FF0"), DisplayUtil.dip2px(
                mContext, 6.0f
            ), Color.parseColor("#66218FF0"), DisplayUtil.dip2px(
                mContext, 6.0f
            ), 0, 0
        )
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    override fun getItemPosition(`object`: Any): Int {
        // POSITION_NONE marks every page as stale after notifyDataSetChanged, so ViewPager
        // rebuilds all pages from the current list.
        return POSITION_NONE
    }

    override fun isViewFromObject(view: View, o: Any): Boolean {
        // instantiateItem returns the page view itself, so a page matches its key only when they
        // are the same object.
        return view === o
    }
}
