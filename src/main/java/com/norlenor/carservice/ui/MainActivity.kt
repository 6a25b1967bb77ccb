/*
 * Hosts the app's four bottom-bar tabs and switches between their fragments by hiding and showing
 * them in one container. A separate icon opens the map screen. initEveryOne collects the tab icons
 * and labels, starts an update check, and builds or restores the fragments. selectFragment then
 * keeps curIndex, the selected bar views and the visible fragment in step. Exiting with the back
 * key takes two presses within two seconds. An ACTION_TO_SERVICE broadcast switches to the second
 * tab.
 */
package com.norlenor.carservice.ui

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Handler
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment

import com.norlenor.carservice.MyApplication
import com.norlenor.carservice.R
import com.norlenor.carservice.base.BaseActivity
import com.norlenor.carservice.base.BaseModel
import com.norlenor.carservice.http.callback.BusinessCallback
import com.norlenor.carservice.http.model.HttpData
import com.norlenor.carservice.presenter.EmptyPresenter
import com.norlenor.carservice.ui.home.HomeFragment
import com.norlenor.carservice.ui.map.MapActivity
import com.norlenor.carservice.ui.my.MyCenterFragment
import com.norlenor.carservice.ui.my.api.GetVersionApi
import com.norlenor.carservice.ui.my.model.UpdateBean
import com.norlenor.carservice.ui.service.ServiceFragment
import com.norlenor.carservice.ui.shop.ShopFragment1
import com.norlenor.carservice.util.AppUtil
import com.norlenor.carservice.util.DisplayUtil
import com.norlenor.carservice.widget.UpdatePopView
import com.hjq.http.EasyHttp
import com.lxj.xpopup.XPopup
import com.sxu.shadowdrawable.ShadowDrawable

class MainActivity : BaseActivity<EmptyPresenter, BaseModel>(), View.OnClickListener {

    /**
     * Index of the tab now shown, into fragments, imageBars and textBars alike. initFragments sets
     * it to 0.
     */
    private var curIndex = 0
    /**
     * Set by the first back press and cleared 2000 ms later. A second press while it is true exits
     * the app.
     */
    private var mBackClick = false
    private val fragments = ArrayList<Fragment>()
    private var imageBars = ArrayList<ImageView>()
    private var textBars = ArrayList<TextView>()
    override fun initEveryOne() {
        // Gives the bottom bar clBottom a white background with a shadow. The shadow sizes are
        // converted from dp with DisplayUtil.dip2px.
        ShadowDrawable.setShadowDrawable(
            findViewById<ConstraintLayout>(R.id.clBottom),
            Color.parseColor("#ffffff"),
            0,
            Color.parseColor("#0D070D38"),
            DisplayUtil.dip2px(this, 2f),
            0,
            DisplayUtil.dip2px(this, -2f)
        )

        // The add order must match the fragment order in initFragments and the indices used in
        // onClick.
        imageBars.add(findViewById(R.id.ivHome))
        textBars.add(findViewById(R.id.tvHome))
        imageBars.add(findViewById(R.id.ivService))
        textBars.add(findViewById(R.id.tvService))
        imageBars.add(findViewById(R.id.ivShop))
        textBars.add(findViewById(R.id.tvShop))
        imageBars.add(findViewById(R.id.ivMy))
        textBars.add(findViewById(R.id.tvMy))

        // initFragments must run after the bar lists are filled, because it selects imageBars[0] and
        // textBars[0].
        checkUpdate()
        // The update request is started before the tabs are built. Its dialog is shown later, from
        // the request callback.
        initFragments()
    }

    private fun checkUpdate() {
        // Sends the installed version name through GetVersionApi. A dialog appears only if the
        // reply has data with a non-empty downloadUrl.
        EasyHttp.get(this)
            .api(GetVersionApi().setCurrVersion(AppUtil.getVersionName(this)))
            .request(object : BusinessCallback<HttpData<UpdateBean>?>(this) {
                override fun onBusinessSucceed(data: HttpData<*>) {
                    super.onBusinessSucceed(data)
                    if (data.data == null || (data.data as UpdateBean).downloadUrl.isNullOrEmpty()) {
                        return
                    }
                    val updateBean = data.data as UpdateBean
                    // If mandatory is "1", the dialog ignores outside touches and the back key.
                    // Any other value, including null, makes it dismissible by either.
                    val dismissOnTouchOutSide: Boolean = updateBean.mandatory != "1"
                    XPopup.Builder(mActivity).dismissOnTouchOutside(dismissOnTouchOutSide)
                        .dismissOnBackPressed(updateBean.mandatory != "1")
                        .asCustom(
                            UpdatePopView(
                                mActivity,
                                updateBean
                            )
                        ).show()
                }
            })
    }

    override fun addListener() {
        // All four bars and the map icon go to onClick, which maps the view id to an action.
        findViewById<ConstraintLayout>(R.id.clBar1).setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.clBar2).setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.clBar3).setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.clBar4).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivMap).setOnClickListener(this)
    }


    override fun bindViewAndModel() {
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_main
    }

    private fun initFragments() {
        // Tabs restored with the activity's saved state are taken back, not added again over them.
        val restored = (0..3).mapNotNull { supportFragmentManager.findFragmentByTag(it.toString()) }
        val transaction = supportFragmentManager.beginTransaction()
        // Restored fragments are reused only when all four tags, "0" to "3", are found. Otherwise
        // four new fragments are created and added under those tags.
        if (restored.size == 4) fragments.addAll(restored) else {
            fragments.add(HomeFragment())
            fragments.add(ServiceFragment())
            fragments.add(ShopFragment1())
            fragments.add(MyCenterFragment())

            transaction.add(
                R.id.flContent,
                fragments[0], "0"
            ).add(R.id.flContent, fragments[1], "1").add(R.id.flContent, fragments[2], "2")
                .add(R.id.flContent, fragments[3], "3")
        }
        // In both cases tab 0 is shown and the other three are hidden. commitAllowingStateLoss
        // lets the commit go through even after the state has been saved.
        transaction.show(fragments[0])
            .hide(fragments[1])
            .hide(fragments[2])
            .hide(fragments[3])
            .commitAllowingStateLoss()
        curIndex = 0
        imageBars[0].isSelected = true
        textBars[0].isSelected = true

    }


    /**
     * Tapping the tab already shown does nothing. Otherwise one transaction hides and deselects
     * the old tab, then selects and shows the new one.
     */
    private fun selectFragment(index: Int) {
        if (index == curIndex) {
            return
        }
        //把当前选中的fragment隐藏
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        fragmentTransaction.hide(fragments[curIndex])
        imageBars[curIndex].isSelected = false
        textBars[curIndex].isSelected = false

        curIndex = index

        imageBars[curIndex].isSelected = true
        textBars[curIndex].isSelected = true

        //把点击的fragment添加到FrameLayout容器中
        if (!fragments[curIndex].isAdded) {
            // The add runs only for a fragment not yet attached. The ones from initFragments are
            // attached already.
            fragmentTransaction.add(R.id.flContent, fragments[curIndex])
        }
        fragmentTransaction.show(fragments[curIndex]).commitAllowingStateLoss()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mBackClick) {
                // The second press exits through MyApplication.instances.exit() and then finishes
                // this activity.
                MyApplication.instances.exit()
                finish()
            } else {
                mBackClick = true
                shortToast("再点一次退出应用")
                // After 2000 ms the flag goes back to false, so a later press again only shows the
                // toast.
                Handler().postDelayed({ mBackClick = false }, 2000)
            }
            // The back key is consumed in both branches, so it never reaches super.onKeyDown.
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.clBar1 -> selectFragment(0)
            R.id.clBar2 -> selectFragment(1)
            R.id.clBar3 -> selectFragment(2)
            R.id.clBar4 -> selectFragment(3)
            // The map opens as its own activity. curIndex and the tab selection stay as they are.
            R.id.ivMap -> starActivity(MapActivity::class.java)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The result is passed on only to the fragment at curIndex, the tab shown at that moment.
        fragments[curIndex].onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Lists the single action that onReceive reacts to.
     */
    override fun filterActions(): Array<String>? {
        return arrayOf("ACTION_TO_SERVICE")
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        super.onReceive(context, intent)
        // ACTION_TO_SERVICE selects tab 1, with the same bar updates as tapping clBar2.
        when (intent?.action) {
            "ACTION_TO_SERVICE" -> selectFragment(1)
        }
    }

}
