/*
 * Shows a city picker. The presenter loads the cities, and the view-adapter callback sorts the
 * full list by letter, builds the letter index from it and fills the hot and history grids from
 * the same result. Each list is an activity field handed to its adapter, so callbacks change it in
 * place and then call notifyDataSetChanged. Choosing a city from a list or from the search screen
 * stores it in the application's curCity, may send ACTION_CHANGE_CITY and closes the screen.
 * Tapping a letter shows a fading tip and scrolls the page to that letter's section.
 */
package com.norlenor.carservice.ui.home

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norlenor.carservice.MyApplication
import com.norlenor.carservice.R
import com.norlenor.carservice.adapter.CityAdapter
import com.norlenor.carservice.adapter.CityHotAdapter
import com.norlenor.carservice.adapter.LetterAdapter
import com.norlenor.carservice.base.BaseActivity
import com.norlenor.carservice.base.BaseModel
import com.norlenor.carservice.ben.CityListBean
import com.norlenor.carservice.ben.CityResultBean
import com.norlenor.carservice.ben.HotCityBean
import com.norlenor.carservice.ben.LetterBean
import com.norlenor.carservice.inner.IOnItemClick
import com.norlenor.carservice.presenter.CityPresenter
import com.norlenor.carservice.util.CityTitleItemDecoration
import com.norlenor.carservice.util.ColorUtil
import com.norlenor.carservice.util.DisplayUtil
import com.norlenor.carservice.viewadapter.CityViewAdapter
import java.util.Collections

/**
 *@类Describe 选择城市
 */
class ChooseCityActivity : BaseActivity<CityPresenter, BaseModel>(), View.OnClickListener {

    /**
     * The adapters stay null until initEveryOne creates them, so the data callbacks reach them
     * through safe calls.
     */
    private var historyAdapter: CityHotAdapter? = null
    private var hotAdapter: CityHotAdapter? = null
    private var adapter: CityAdapter? = null
    private var letterAdapter: LetterAdapter? = null
    /**
     * These lists are shared by reference with the adapters and the title decoration; the shown
     * code changes their contents but never reassigns them, which keeps adapter positions in step
     * with these lists.
     */
    private var historyCitys: ArrayList<HotCityBean> = ArrayList()
    private var hotCitys: ArrayList<HotCityBean> = ArrayList()
    private var mList: ArrayList<CityListBean> = ArrayList()
    private var letters: ArrayList<LetterBean> = ArrayList()
    /**
     * Holds the last letter getLetters appended, so repeated letters in the sorted list are
     * skipped.
     */
    private var preLetter: String = ""
    /**
     * Receives the presenter's results once bindViewAndModel has attached it; getCitys at the end
     * of initEveryOne reports back through these callbacks.
     */
    private val viewadapter: CityViewAdapter = object : CityViewAdapter() {

        override fun showLoading(content: String?) {
            super.showLoading(content)
            changeLoad(content)
        }

        override fun dismissLoading() {
            super.dismissLoading()
            dismissload()
        }

        // If the result's all list is null or empty, the full, letter and hot lists stay as they
        // were; the history list is handled on its own either way.
        override fun getCitySucc(city: CityResultBean?) {
            super.getCitySucc(city)
            city?.let {
                if (it.all != null && it.all.isNotEmpty()) {
                    mList.clear()
                    mList.addAll(it.all)
                    // Sorting must come before getLetters, which only merges neighbouring equal
                    // letters: letters B, A, B sort to A, B, B and give the index A, B, but
                    // unsorted they would give B, A, B.
                    sortData()
                    getLetters()
                    adapter?.notifyDataSetChanged()
                    letterAdapter?.notifyDataSetChanged()
                    // Hot cities are the ones with isPop == 1, taken from it.all in the result's
                    // order rather than the sorted order of mList.
                    for (i in 0 until it.all.size) {
                        if (it.all[i].isPop == 1) {
                            hotCitys.add(HotCityBean(it.all[i].name, false))
                        }
                    }
                    hotAdapter?.notifyDataSetChanged()
                }
                if (it.history != null && it.history.isNotEmpty()) {
                    for (i in 0 until it.history.size) {
                        // A history entry is built as selected only when its city equals the
                        // current curCity.
                        historyCitys.add(
                            HotCityBean(
                                it.history[i].city,
                                it.history[i].city == MyApplication.getInstances().curCity
                            )
                        )
                    }
                    historyAdapter?.notifyDataSetChanged()
                }
            }
        }

        override fun httpError(displayMessage: String?) {
            super.httpError(displayMessage)
            shortToast(displayMessage)
        }

    }


    /**
     * Ties the presenter to the model and to viewadapter, so its loading, success and error calls
     * land in the callbacks above.
     */
    override fun bindViewAndModel() {
        mPresenter.bindModeAndView(mModel, viewadapter)
    }

    override fun addListener() {
        findViewById<ImageView>(R.id.ivLeft).setOnClickListener(this)
        findViewById<TextView>(R.id.etSearch).setOnClickListener(this)
    }

    override fun initEveryOne() {
        setImmersiveStatusBar(false, ColorUtil.getInstance().getColor(R.color.color_218ff0))
        // History and hot cities are laid out as three-column grids.
        findViewById<RecyclerView>(R.id.recyclerviewHistory).layoutManager =
            GridLayoutManager(this, 3)
        historyAdapter =
            CityHotAdapter(this, historyCitys, object : IOnItemClick<HotCityBean> {
                override fun onItemClick(position: Int, data: Int, bean: HotCityBean?) {
                    // Tapping the city already chosen only closes the screen, as the hot and full
                    // lists do.
                    if (MyApplication.getInstances().curCity != historyCitys[position].cityName) {
                        MyApplication.getInstances().curCity = historyCitys[position].cityName
                        sendBroadcast(Intent("ACTION_CHANGE_CITY"))
                    }
                    finish()
                }
            })
        // Each grid cell gets 6dp on its left and right, so two neighbouring cells end up 12dp
        // apart.
        findViewById<RecyclerView>(R.id.recyclerviewHistory).addItemDecoration(object :
            RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                super.getItemOffsets(outRect, view, parent, state)
                parent.getChildAdapterPosition(view)
                outRect.left =
                    DisplayUtil.dip2px(
                        mActivity,
                        6f
                    )
                outRect.right =
                    DisplayUtil.dip2px(
                        mActivity,
                        6f
                    )
            }
        })
        findViewById<RecyclerView>(R.id.recyclerviewHistory).adapter = historyAdapter
        findViewById<RecyclerView>(R.id.recyclerviewHot).layoutManager =
            GridLayoutManager(this, 3)
        hotAdapter =
            CityHotAdapter(this, hotCitys, object : IOnItemClick<HotCityBean> {
                override fun onItemClick(position: Int, data: Int, bean: HotCityBean?) {
                    if (MyApplication.getInstances().curCity != hotCitys[position].cityName) {
                        MyApplication.getInstances().curCity = hotCitys[position].cityName
                        sendBroadcast(Intent("ACTION_CHANGE_CITY"))
                    }
                    finish()
                }
            })
        // Hot cells use the same 6dp side spacing as the history grid.
        findViewById<RecyclerView>(R.id.recyclerviewHot).addItemDecoration(object :
            RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                super.getItemOffsets(outRect, view, parent, state)
                outRect.left =
                    DisplayUtil.dip2px(
                        mActivity,
                        6f
                    )
                outRect.right =
                    DisplayUtil.dip2px(
                        mActivity,
                        6f
                    )
            }
        })
        findViewById<RecyclerView>(R.id.recyclerviewHot).adapter = hotAdapter

        findViewById<RecyclerView>(R.id.recyclerview).layoutManager = LinearLayoutManager(this)
        // The decoration is given mList itself, so it sees the sorted cities once getCitySucc
        // refills the list.
        findViewById<RecyclerView>(R.id.recyclerview).addItemDecoration(
            CityTitleItemDecoration(
                this@ChooseCityActivity,
                30,
                mList
            )
        )
        // position is used as an index into mList, which works because the adapter shows that same
        // list.
        adapter = CityAdapter(mList, object : IOnItemClick<CityListBean> {
            override fun onItemClick(position: Int, data: Int, bean: CityListBean?) {
                if (MyApplication.getInstances().curCity != mList[position].name) {
                    MyApplication.getInstances().curCity = mList[position].name
                    sendBroadcast(Intent("ACTION_CHANGE_CITY"))
                }
                finish()
            }
        })
        findViewById<RecyclerView>(R.id.recyclerview).adapter = adapter

        findViewById<RecyclerView>(R.id.recyclerviewLetter).layoutManager =
            LinearLayoutManager(this)
        letterAdapter =
            LetterAdapter(letters, object : IOnItemClick<LetterBean> {
                override fun onItemClick(position: Int, data: Int, bean: LetterBean?) {
                    // The letter stays selected through both fades. doAnimation2 clears it at the
                    // end, reading curLettterIndex then, not at the time of the click, so the
                    // letter tapped before is cleared here.
                    letters[curLettterIndex].select = false
                    // curLettterIndex has to be updated before doAnimation and caluteScroll,
                    // because both read it.
                    curLettterIndex = position
                    letters[position].select = true
                    doAnimation()
                    letterAdapter?.notifyDataSetChanged()
                    caluteScroll()
                }
            })
        findViewById<RecyclerView>(R.id.recyclerviewLetter).adapter = letterAdapter

        findViewById<RecyclerView>(R.id.recyclerviewLetter).addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // The letter bar is transparent when idle and tinted while dragged or settling.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    findViewById<RecyclerView>(R.id.recyclerviewLetter).setBackgroundColor(
                        ColorUtil.getInstance().getColor(R.color.transparent)
                    )
                } else {
                    findViewById<RecyclerView>(R.id.recyclerviewLetter).setBackgroundColor(
                        ColorUtil.getInstance().getColor(R.color.color_1a070d38)
                    )
                }
            }
        })

        // The current city is written once when the screen opens and is not refreshed afterwards.
        findViewById<TextView>(R.id.tvLocationCity).text =
            "定位城市: ${MyApplication.getInstances().curCity}"

        // The request is made only after every adapter exists, so the success callback can notify
        // all of them.
        mPresenter.getCitys()
    }

    /**
     * Index in letters of the selected letter. It starts at 0 and is read by the letter click
     * handler, caluteScroll and both animations.
     */
    private var curLettterIndex = 0

    // Scrolls to the first city starting with the selected letter
    private fun caluteScroll() {

        // position counts the cities before the first one with the selected letter; if none
        // matches, it ends at mList.size.
        var position = 0
        for (i in 0 until mList.size) {
            if (mList[i].letter == letters[curLettterIndex].name) {
                break
            }
            position++
        }
        Log.e("wt", "---" + findViewById<ConstraintLayout>(R.id.clCity).height)
        // The target is the height of clCity, plus 40dp, plus 40dp for each earlier city, plus
        // 30dp for each earlier letter. For example, with clCity at 600px and a density where 40dp
        // is 120px and 30dp is 90px, five earlier cities under two earlier letters give 600 + 120
        // + 600 + 180 = 1500px.
        findViewById<NestedScrollView>(R.id.scrollView).smoothScrollTo(
            0, (findViewById<ConstraintLayout>(R.id.clCity).height + DisplayUtil.dip2px(
                mActivity,
                40f
            )
                    + position * DisplayUtil.dip2px(
                mActivity,
                40f
            ))
                    + curLettterIndex * DisplayUtil.dip2px(
                mActivity,
                30f
            )
        )
    }

    private fun doAnimation() {
        // Fades the tip in over 250ms and then starts doAnimation2 when it ends, so a full tap
        // shows the tip for about 500ms in all.
        val animator = ValueAnimator.ofFloat(0f, 1f)
        animator.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(animation: ValueAnimator) {
                findViewById<TextView>(R.id.tvTip).setAlpha(animation.animatedValue as Float)
            }
        })
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                super.onAnimationStart(animation)
                // The tip text is set when the fade starts, from whatever index is selected at
                // that moment.
                findViewById<TextView>(R.id.tvTip).text = letters[curLettterIndex].name
                findViewById<RecyclerView>(R.id.recyclerviewLetter).setBackgroundColor(
                    ColorUtil.getInstance().getColor(
                        R.color.color_1a070d38
                    )
                )
            }

            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                doAnimation2()
            }
        })
        animator.setDuration(250).start()
    }

    private fun doAnimation2() {
        // Fades the tip back out over 250ms. The letter bar's tint is removed when this fade
        // starts, and the selected letter is cleared when it ends.
        val animator = ValueAnimator.ofFloat(1f, 0f)
        animator.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(animation: ValueAnimator) {
                findViewById<TextView>(R.id.tvTip).setAlpha(animation.animatedValue as Float)
            }
        })
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                super.onAnimationStart(animation)
                findViewById<RecyclerView>(R.id.recyclerviewLetter).setBackgroundColor(
                    ColorUtil.getInstance().getColor(
                        R.color.transparent
                    )
                )
            }

            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                letters[curLettterIndex].select = false
                letterAdapter?.notifyDataSetChanged()
            }
        })
        animator.setDuration(250).start()
    }

    // Sorts cities by their initial letter
    private fun sortData() {
        // Letters are compared as strings. Collections.sort is stable, so cities that share a
        // letter keep their order from the result.
        Collections.sort(mList) { o1, o2 -> o1.letter.compareTo(o2.letter) }
    }

    /**
     * Adds one LetterBean for each run of equal letters in mList, so mList must be sorted first;
     * an empty mList leaves letters empty.
     */
    private fun getLetters() {
        letters.clear()
        for (i in 0 until mList.size) {
            // The first city always starts a new run, because there is no earlier letter to
            // compare it with.
            if (i == 0) {
                preLetter = mList[i].letter
                letters.add(LetterBean(mList[i].letter, false))
            } else {
                if (preLetter != mList[i].letter) {
                    preLetter = mList[i].letter
                    letters.add(LetterBean(mList[i].letter, false))
                }
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_choose_city
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivLeft -> {
                finish()
            }
            R.id.etSearch -> {
                val intent = Intent(this, HomeCitySearchActivity::class.java)
                // The whole loaded list is passed to the search screen; if getCitys has not
                // succeeded yet, the list is empty.
                intent.putExtra("citys", mList)
                // Request code 100 is the one onActivityResult checks for.
                startActivityForResult(intent, 100)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result for request 100 changes the city. The broadcast is sent without
        // comparing against the old city, and if the intent or its city extra is missing,
        // getStringExtra yields null and curCity is set to null.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            MyApplication.getInstances().curCity = data?.getStringExtra("city")
            sendBroadcast(Intent("ACTION_CHANGE_CITY"))
            finish()
        }
    }
}
