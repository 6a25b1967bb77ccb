/*
 * Hosts three coupon pages (parking, store and shop) in a ViewPager and links them to a
 * MagicIndicator tab strip. initPage builds the pager adapter from a fixed fragment list. It then
 * builds a CommonNavigator whose TabNavigatorAdapter gets the matching tab labels and the same
 * ViewPager. ViewPagerHelper.bind keeps tab taps and page swipes in step.
 */
package com.norlenor.carservice.ui.my.coupon

import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.norlenor.carservice.R
import com.norlenor.carservice.base.BaseActivity
import com.norlenor.carservice.base.BaseModel
import com.norlenor.carservice.presenter.EmptyPresenter
import com.norlenor.carservice.ui.my.adapter.TabNavigatorAdapter
import com.jakewharton.rxbinding4.view.clicks

import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator

class CouponActivity : BaseActivity<EmptyPresenter, BaseModel>() {
    override fun getLayoutId(): Int {
        return R.layout.activity_coupon
    }

    override fun initEveryOne() {
        setDefaultBar()
        initPage()
    }

    private fun initPage() {
        findViewById<ImageView>(R.id.back_iv).clicks().subscribe {
            finish()
        }
        findViewById<TextView>(R.id.right_tv).clicks().subscribe {
            starActivity(ExchangeActivity::class.java)
        }

        // The fragments are created once along with the adapter and returned by index, so position
        // 0 is parking, 1 is store and 2 is shop. The indicators array below must keep this same
        // order.
        var pageAdapter = object : FragmentPagerAdapter(
            supportFragmentManager,
            FragmentPagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT
        ) {
            val fragments = arrayListOf(
                ParkingCouponFragment(),
                StoreCouponFragment(),
                ShopCouponFragment(),
            )

            override fun getItem(position: Int): Fragment = fragments[position]
            override fun getCount(): Int = fragments.size
            // Titles are blank because the tab labels come from the indicators array, not from the
            // adapter.
            override fun getPageTitle(position: Int): CharSequence = ""
        }
        // With three pages, a limit of 3 keeps every page alive, so switching tabs never recreates
        // a page's fragment view.
        findViewById<ViewPager?>(R.id.viewpager)?.offscreenPageLimit =
            3 // 设置缓存数量，缓存数量可以根据自己需求进行设置
        findViewById<ViewPager?>(R.id.viewpager)?.adapter = pageAdapter


        val indicators = arrayOf("停车券", "门店券", "商城券")
        //配合 viewPage 使用
        val commonNavigator = CommonNavigator(this)
        val navigatorAdapter = TabNavigatorAdapter(
            indicators.asList(), findViewById(R.id.viewpager), 50F
        )
        commonNavigator.adapter = navigatorAdapter
        //true表示满屏，false表示文字居中
        commonNavigator.isAdjustMode = true
        //绑定 viewpage 选中效果
        findViewById<MagicIndicator?>(R.id.magic_indicator)?.navigator = commonNavigator
        //绑定页面切换效果，UI控件改变
        ViewPagerHelper.bind(
            findViewById<MagicIndicator?>(R.id.magic_indicator),
            findViewById<ViewPager?>(R.id.viewpager)

        )
    }

    override fun bindViewAndModel() {

    }

    override fun addListener() {
    }
}
