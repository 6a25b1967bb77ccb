/*
 * Shows three guide images in a ViewPager. A click on an image moves to the next page. On the last
 * page it opens the main screen when a token is stored, or the login screen when it is not. The
 * guide then finishes, so Back does not return to it.
 */
package com.norlenor.carservice.ui.home

import android.text.TextUtils
import androidx.viewpager.widget.ViewPager
import com.norlenor.carservice.R
import com.norlenor.carservice.adapter.GuidePagerAdapter
import com.norlenor.carservice.base.BaseActivity
import com.norlenor.carservice.base.BaseModel
import com.norlenor.carservice.inner.IOnItemClick
import com.norlenor.carservice.presenter.EmptyPresenter
import com.norlenor.carservice.ui.MainActivity
import com.norlenor.carservice.ui.my.login.LoginActivity
import com.norlenor.carservice.util.FunUtils

class GuideActivity : BaseActivity<EmptyPresenter?, BaseModel?>(), IOnItemClick<Int> {
    private var adapter: GuidePagerAdapter? = null
    override fun initEveryOne() {
        setDefaultBar()
        // The order of this list sets pages 0 to 2, which onItemClick matches by position.
        var mList = arrayListOf<Int>(R.mipmap.ic_guide1,R.mipmap.ic_guide2,R.mipmap.ic_guide3)
        adapter = GuidePagerAdapter(this,mList,this)
        findViewById<ViewPager>(R.id.viewpager).setAdapter(adapter)
    }

    override fun bindViewAndModel() {

    }

    override fun addListener() {
    }

    override fun onItemClick(position: Int, type: Int, t: Int?) {
        // A position other than 0, 1 or 2 does nothing.
        when(position){
            0->{findViewById<ViewPager>(R.id.viewpager).currentItem = 1}
            1->{findViewById<ViewPager>(R.id.viewpager).currentItem = 2}
            // A non-empty token is taken as logged in; an empty or null one goes to LoginActivity.
            2->{ if (!TextUtils.isEmpty(FunUtils.getToken())){
                starActivity(MainActivity::class.java)
                finish()}else{
                starActivity(LoginActivity::class.java)
                finish()
            }}
        }
    }

    override fun getLayoutId(): Int {
       return R.layout.activity_guide
    }
}
