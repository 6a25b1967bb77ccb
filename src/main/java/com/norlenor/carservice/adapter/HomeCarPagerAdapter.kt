/*
 * Builds the ViewPager pages, one per HomePartOrderBean in mList. Each page shows a plate, then
 * either the parking duration and fee or a no-entry notice, and a check icon. instantiateItem
 * inflates and fills a page, wires three click areas to listenner, and records the view in
 * viewList; destroyItem removes it again. Because getItemPosition returns POSITION_NONE, every
 * page is rebuilt after notifyDataSetChanged, so the positions captured by the click lambdas are
 * refreshed along with the data.
 */
package com.norlenor.carservice.adapter

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager.widget.PagerAdapter
import com.norlenor.carservice.R
import com.norlenor.carservice.ben.HomePartOrderBean
import com.norlenor.carservice.inner.IOnItemClick
import com.norlenor.carservice.util.ColorUtil
import com.norlenor.carservice.util.SpannerableTextUtil
import java.text.DecimalFormat

class HomeCarPagerAdapter(
    var mContext: AppCompatActivity,
    var mList: ArrayList<HomePartOrderBean>,
    var listenner: IOnItemClick<HomePartOrderBean>
) : PagerAdapter() {

    /**
     * Tracks the page views currently instantiated: added in instantiateItem and removed in
     * destroyItem.
     */
    private val viewList = ArrayList<View>()

    /**
     * 适配器调用 notifyDataSetChanged 刷新页面的时候会回调该方法
     * */
    override fun getItemPosition(`object`: Any): Int {
        // POSITION_NONE tells ViewPager that no existing page is still valid, so it destroys and
        // re-creates every page instead of keeping stale views after mList changes.
        return PagerAdapter.POSITION_NONE
    }

    override fun getCount(): Int {
        return mList.size
    }

    override fun isViewFromObject(view: View, o: Any): Boolean {
        // instantiateItem returns the page view itself as its key object, so an identity
        // comparison is enough here.
        return view === o
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view =
            LayoutInflater.from(mContext).inflate(R.layout.item_home_car, container, false)
        val tvPlate = view.findViewById<TextView>(R.id.tvPlate)
        val clPrice = view.findViewById<ConstraintLayout>(R.id.clPrice)
        val clPart = view.findViewById<ConstraintLayout>(R.id.clPart)
        val tvLeftDate = view.findViewById<TextView>(R.id.tvLeftDate)
        val tvPrice = view.findViewById<TextView>(R.id.tvPrice)
        val tvPartCount = view.findViewById<TextView>(R.id.tvPartCount)
        val ivCheck = view.findViewById<ImageView>(R.id.ivCheck)
        val clCode = view.findViewById<ConstraintLayout>(R.id.clCode)
        // The separator is inserted at index 2, so a non-empty plate needs at least two
        // characters; for example "AB123" is shown as "AB·123". An empty plate leaves the layout's
        // own text in place.
        if (!TextUtils.isEmpty(mList[position].plate)) {
            val buffer = StringBuffer(mList[position].plate)
            buffer.insert(2, "·")
            tvPlate.text = buffer.toString()
        }


        // A non-empty enterEventId selects the price panel, and in that case parkingTime and
        // parkingFee must be non-null because both are read with !!.
        if (!TextUtils.isEmpty(mList[position].enterEventId)) {
            clPart.visibility = View.GONE
            clPrice.visibility = View.VISIBLE
            // parkingTime is split as minutes: for 1565, days = 1565 / 1440 = 1, hours = 125 / 60
            // = 2 and minutes = 1565 % 60 = 5, shown as 已停 01天 02时 05分.
            tvLeftDate.text = getLeftTimeStr(
                mList[position].parkingTime!! / (60 * 24),
                mList[position].parkingTime!! % (60 * 24) / 60,
                mList[position].parkingTime!! % 60
            )
            // parkingFee is divided by 100 and formatted to two decimals, so 1250 becomes 12.50
            // after the one-character prefix. The 0.64 size factor is passed with the indices 0
            // and 1, which span that prefix character.
            tvPrice.text = SpannerableTextUtil.getInstance()
                .getSizeSpan(
                    0.64f,
                    "\uFFE5" + DecimalFormat("0.00").format(mList[position].parkingFee!! / 100f),
                    0, 1
                )
        } else {
            tvLeftDate.text =  "暂无入场信息"
            clPart.visibility = View.VISIBLE
            clPrice.visibility = View.GONE
        }
        ivCheck.setImageResource(if (mList[position].isCa == 1) R.mipmap.ic_defence else R.mipmap.ic_no_check)

        // Action code 0 is the price panel, 1 is the part panel and 2 is the code panel; each
        // callback gets the position and bean captured when the page was built.
        clPrice.setOnClickListener{ listenner.onItemClick(position, 0, mList[position])}
        clPart.setOnClickListener { listenner.onItemClick(position, 1, mList[position]) }
        clCode.setOnClickListener {
            // 防伪停车码 不可查进行的操作
            if (mList[position].isCa != 1) listenner.onItemClick(position, 2, mList[position])
        }
        viewList.add(view)
        container.addView(view)

        return view
    }

    /**
     * Zero-pads each number to at least two digits, then colours and bolds only those digits. The
     * offsets follow the fixed text: the day digits start at 3, and each unit plus its space adds
     * 2. So for day 1, hour 2 and minute 5 the ranges are 3–5, 7–9 and 11–13, and a three-digit
     * day shifts the later ranges by one.
     */
    private fun getLeftTimeStr(
        day: Int,
        hour: Int,
        minute: Int
    ): SpannableStringBuilder {

        val leftStr = "已停 " + (if (day < 10) "0$day" else "" + day) + "天 " +
                (if (hour < 10) "0$hour" else "" + hour) + "时 " +
                (if (minute < 10) "0$minute" else "" + minute) + '分'

        val spannerableBuilder = SpannableStringBuilder(leftStr)
        // Each range gets its own span objects because setting the same span object again on a
        // Spannable moves it instead of adding a second copy.
        val dayColorSpan = ForegroundColorSpan(ColorUtil.getInstance().getColor(R.color.color_218ff0))
        val hourColorSpan = ForegroundColorSpan(ColorUtil.getInstance().getColor(R.color.color_218ff0))
        val minuteColorSpan = ForegroundColorSpan(ColorUtil.getInstance().getColor(R.color.color_218ff0))
        val dayStyleSpan = StyleSpan(android.graphics.Typeface.BOLD)
        val hourStyleSpan = StyleSpan(android.graphics.Typeface.BOLD)
        val minuteStyleSpan = StyleSpan(android.graphics.Typeface.BOLD)
        spannerableBuilder.setSpan(
            dayColorSpan, 3,
            3 + (if (day < 10) "0$day" else "" + day).length,
            Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )
        spannerableBuilder.setSpan(
            dayStyleSpan, 3,
            3 + (if (day < 10) "0$day" else "" + day).length,
            Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )
        spannerableBuilder.setSpan(
            hourColorSpan,
            5 + (if (day < 10) "0$day" else "" + day).length,
            5 + (if (day < 10) "0$day" else "" + day).length + (if (hour < 10) "0$hour" else "" + hour).length,
            Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )
        spannerableBuilder.setSpan(
            hourStyleSpan,
            5 + (if (day < 10) "0$day" else "" + day).length,
            5 + (if (day < 10) "0$day" else "" + day).length + (if (hour < 10) "0$hour" else "" + hour).length,
            Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )
        spannerableBuilder.setSpan(
            minuteColorSpan, 7 + (if (day < 10) "0$day" else "" + day).length +
                    (if (hour < 10) "0$hour" else "" + hour).length,
            7 + (if (day < 10) "0$day" else "" + day).length +
                    (if (hour < 10) "0$hour" else "" + hour).length +
                    (if (minute < 10) "0$minute" else "" + minute).length,
            Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )
        spannerableBuilder.setSpan(
            minuteStyleSpan, 7 + (if (day < 10) "0$day" else "" + day).length +
                    (if (hour < 10) "0$hour" else "" + hour).length,
            7 + (if (day < 10) "0$day" else "" + day).length +
                    (if (hour < 10) "0$hour" else "" + hour).length +
                    (if (minute < 10) "0$minute" else "" + minute).length,
            Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )
        return spannerableBuilder
    }

    /**
     * 销毁页面 ViewPager 默认会加载多个相邻的页面，所以隐藏的时候需要销毁
     * */
    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
        viewList.remove(obj)
    }

}
