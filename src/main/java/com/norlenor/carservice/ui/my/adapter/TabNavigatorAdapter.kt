/*
 * Builds a MagicIndicator tab bar from a list of titles. Each title view switches the given
 * ViewPager to its page when tapped. A fixed-width line indicator in the selected colour marks the
 * current tab.
 */
package com.norlenor.carservice.ui.my.adapter

import android.content.Context
import android.graphics.Color
import androidx.viewpager.widget.ViewPager
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView

/**
 * 标签导航：点击标题切换 viewPager 的页，指示线宽 lineWidth（dp）
 */
class TabNavigatorAdapter(
    private val titles: List<String>,
    private val viewPager: ViewPager,
    private val lineWidth: Float
) : CommonNavigatorAdapter() {

    /**
     * One tab for each title, so titles and pager pages must stay in the same order and count.
     */
    override fun getCount(): Int = titles.size

    override fun getTitleView(context: Context, index: Int): IPagerTitleView {
        val titleView = ColorTransitionPagerTitleView(context)
        titleView.normalColor = Color.parseColor("#777A8C")
        titleView.selectedColor = Color.parseColor("#218FF0")
        titleView.text = titles[index]
        // Each listener captures its own index, so tab i always selects page i.
        titleView.setOnClickListener { viewPager.currentItem = index }
        return titleView
    }

    override fun getIndicator(context: Context): IPagerIndicator {
        val indicator = LinePagerIndicator(context)
        // MODE_EXACTLY uses lineWidth as the line's width, whatever the title's width.
        indicator.mode = LinePagerIndicator.MODE_EXACTLY
        // The constructor takes dp, and the indicator needs pixels, so the value is converted
        // here.
        indicator.lineWidth = UIUtil.dip2px(context, lineWidth.toDouble()).toFloat()
        indicator.setColors(Color.parseColor("#218FF0"))
        return indicator
    }
}
