/*
 * Builds the personal center screen from three parts: a fixed menu list, tap handlers on the
 * header and summary counters, and a profile header filled from a user-info request. initEveryOne
 * wires the list and the handlers, then starts getUserInfo. On success the callback stores the
 * bean in userInfo and updateUserInfoView writes it into the views. EventBus events for adding a
 * car, logging in and setting a password re-run the request. Many entry points check
 * FunUtils.isLogin and send the user to LoginActivity when it is false.
 */
package com.norlenor.carservice.ui.my

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.norlenor.carservice.R
import com.norlenor.carservice.base.BaseFragment
import com.norlenor.carservice.base.BaseModel
import com.norlenor.carservice.constants.HttpConstants
import com.norlenor.carservice.http.callback.BusinessCallback
import com.norlenor.carservice.http.model.HttpData
import com.norlenor.carservice.inner.IOnItemClick
import com.norlenor.carservice.presenter.EmptyPresenter
import com.norlenor.carservice.ui.common.ViewDocActivity
import com.norlenor.carservice.ui.home.MessageActivity
import com.norlenor.carservice.ui.my.adapter.ListItemAdapter
import com.norlenor.carservice.ui.my.api.GetUserInfoWithTokenApi
import com.norlenor.carservice.ui.my.car.MyCarActivity
import com.norlenor.carservice.ui.my.event.EventAddCar
import com.norlenor.carservice.ui.my.event.EventLogin
import com.norlenor.carservice.ui.my.event.EventSetPsw
import com.norlenor.carservice.ui.my.favorate.MyCollectActivity
import com.norlenor.carservice.ui.my.feedback.FeedbackActivity
import com.norlenor.carservice.ui.my.login.LoginActivity
import com.norlenor.carservice.ui.my.model.RecycleItemBean
import com.norlenor.carservice.ui.my.model.UserInfoBean
import com.norlenor.carservice.ui.my.monthly_card.MyMonthCardActivity
import com.norlenor.carservice.ui.my.order.OrderManagerActivity
import com.norlenor.carservice.ui.my.receipt.ReceiptActivity
import com.norlenor.carservice.ui.my.setting.MyInfoActivity
import com.norlenor.carservice.ui.my.setting.SettingActivity
import com.norlenor.carservice.ui.my.wallet.WalletActivity
import com.norlenor.carservice.util.ColorUtil
import com.norlenor.carservice.util.FunUtils
import com.norlenor.carservice.util.GildeUtil
import com.hjq.http.EasyHttp
import com.hjq.http.EasyLog
import com.jakewharton.rxbinding4.view.clicks
import com.umeng.analytics.MobclickAgent

import java.text.DecimalFormat

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * @Description: 个人中心
 */
class MyCenterFragment : BaseFragment<EmptyPresenter, BaseModel>(), View.OnClickListener {
    /**
     * Starts as an empty bean and is replaced only by a successful request, so onClick can open
     * MyInfoActivity only after a nickname has arrived.
     */
    private var userInfo = UserInfoBean()

    override fun getLayoutId(): Int = R.layout.fragment_my_center

    override fun bindViewAndModel() {

    }

    /**
     * The list and click handlers are wired before the request starts. Both setup methods call
     * requireView, so the fragment's view must already exist here.
     */
    override fun initEveryOne() {
        super.initEveryOne()
        initRecycler()
        initClickListener()
        getUserInfo()
    }

    /**
     * The Disposable returned by each clicks().subscribe is not kept; the lint suppression
     * silences that warning.
     */
    @SuppressLint("CheckResult")
    private fun initClickListener() {
        requireView().findViewById<ConstraintLayout>(R.id.header_layout).setOnClickListener(this)
        // The wallet label and its value do the same thing: open WalletActivity with no login
        // check and log an analytics event.
        requireView().findViewById<TextView>(R.id.tvWallet).clicks().subscribe {
            starNexActivty(WalletActivity::class.java)
            MobclickAgent.onEvent(context,"点击钱包")
        }
        requireView().findViewById<TextView>(R.id.tvWalletValue).clicks().subscribe {
            starNexActivty(WalletActivity::class.java)
            MobclickAgent.onEvent(context,"点击钱包")
        }
        requireView().findViewById<TextView>(R.id.tvMember).clicks().subscribe {  }
        // The favorite and coupon entries, label and value alike, only show a coming-soon toast.
        requireView().findViewById<TextView>(R.id.tvFavorite).clicks().subscribe {
            shortToast("服务即将上线   敬请期待")
        }
        requireView().findViewById<TextView>(R.id.tvFavoriteValue).clicks().subscribe {
            shortToast("服务即将上线   敬请期待")
        }
        // The car and month-card entries, label and value alike, open their screen when logged in
        // and LoginActivity otherwise.
        requireView().findViewById<TextView>(R.id.tvCar).clicks().subscribe {
            if (FunUtils.isLogin()) {
                starNexActivty(MyCarActivity::class.java)
            } else {
                starNexActivty(LoginActivity::class.java)
            }
        }
        requireView().findViewById<TextView>(R.id.tvCarValue).clicks().subscribe {
            if (FunUtils.isLogin()) {
                starNexActivty(MyCarActivity::class.java)
            } else {
                starNexActivty(LoginActivity::class.java)
            }
        }
        requireView().findViewById<TextView>(R.id.tvMonthCard).clicks().subscribe {
            if (FunUtils.isLogin()) {
                starNexActivty(MyMonthCardActivity::class.java)
            } else {
                starNexActivty(LoginActivity::class.java)
            }
        }
        requireView().findViewById<TextView>(R.id.tvMonthCardValue).clicks().subscribe {
            if (FunUtils.isLogin()) {
                starNexActivty(MyMonthCardActivity::class.java)
            } else {
                starNexActivty(LoginActivity::class.java)
            }
        }
        requireView().findViewById<TextView>(R.id.tvCoupon).clicks().subscribe {
            shortToast("服务即将上线   敬请期待")
        }
        requireView().findViewById<TextView>(R.id.tvCouponValue).clicks().subscribe {
            shortToast("服务即将上线   敬请期待")
        }
        // Extras are passed as key/value pairs: title, url and showShare=false. The token is read
        // when the tap happens, so a login that completes after setup is still reflected in the
        // URL.
        requireView().findViewById<TextView>(R.id.sign_tv).clicks().subscribe {
            starNexActivty(
                ViewDocActivity::class.java,
                "title",
                "每日签到",
                "url",
                "https://service.parking.example/page/client/index.html#/Me/signIn?type=true&token=${FunUtils.getToken()}",
                "showShare",
                false
            )
        }
    }

    private fun initRecycler() {
        val mRecyclerview = requireView().findViewById<RecyclerView>(R.id.recyclerview)
        mRecyclerview.layoutManager = LinearLayoutManager(mRecyclerview.context)
        val mAdapter = ListItemAdapter(
            generateRecyclerDatas(),
            object : IOnItemClick<RecycleItemBean> {
                // Both position and type are ignored; the tapped item is identified only by its
                // description text.
                override fun onItemClick(
                    position: Int,
                    type: Int,
                    bean: RecycleItemBean
                ) {
                    // Every menu tap requires login first; otherwise LoginActivity opens and the
                    // tap goes no further.
                    if (!FunUtils.isLogin()) {
                        starNexActivty(LoginActivity::class.java)
                        return
                    }
                    // Matches the displayed text against string resources, so the titles in
                    // generateRecyclerDatas must come from the same resources. The divider has an
                    // empty description and matches no branch, so tapping it does nothing.
                    when (bean.description) {
                        getString(R.string.order_manage) -> {
                            starNexActivty(OrderManagerActivity::class.java)
                        }
                        getString(R.string.receipt) -> {
                            starNexActivty(ReceiptActivity::class.java)
                        }
                        getString(R.string.setting) -> {
                            starNexActivty(SettingActivity::class.java)
                        }
                        getString(R.string.my_favorite) -> {
                            starNexActivty(MyCollectActivity::class.java)
                        }
                        getString(R.string.feedback) -> {
                            starNexActivty(FeedbackActivity::class.java)
                        }
                        getString(R.string.recommend_gift) -> {
                            starNexActivty(
                                ViewDocActivity::class.java,
                                "title",
                                "推荐有礼",
                                "url",
                                HttpConstants.H5_URL_RECOMMEND
                            )
                        }
                        getString(R.string.my_msg) -> {
                            starNexActivty(MessageActivity::class.java)
                        }
                    }

                }

            })
        mRecyclerview.adapter = mAdapter
    }

    /**
     * Without login no request is sent, and the header and counters keep their layout defaults.
     */
    private fun getUserInfo() {
        if (!FunUtils.isLogin()) {
            return
        }
        EasyHttp.get(this).api(GetUserInfoWithTokenApi())
            .request(object : BusinessCallback<HttpData<UserInfoBean>>(mActivity) {
                override fun onBusinessSucceed(data: HttpData<*>) {
                    EasyLog.json(data.data.toString())
                    // The callback receives HttpData<*>, so the payload is cast. It is stored
                    // before the view update so the header click sees the fresh bean.
                    userInfo = data.data as UserInfoBean
                    updateUserInfoView(data.data as UserInfoBean)

                }

            })
    }

    /**
     * The avatar is loaded with corner radius 32 and a default placeholder, and only when an image
     * URL is present.
     */
    private fun updateUserInfoView(info: UserInfoBean) {
        if (!info.image.isNullOrEmpty()) {
            GildeUtil.LoadCornersImage(
                mActivity, info.image, R.mipmap.default_header,
                requireView().findViewById<ImageView>(R.id.header_iv), 32
            )
        }
        // A non-empty nickname switches the header into its logged-in state. The login prompt
        // becomes INVISIBLE, keeping its space, while rank becomes GONE; the sign-in link is
        // shown.
        if (!info.nickName.isNullOrEmpty()) {
            requireView().findViewById<TextView>(R.id.name_tv).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.name_tv).text = info.nickName
            requireView().findViewById<TextView>(R.id.tvLogin).visibility = View.INVISIBLE
            requireView().findViewById<TextView>(R.id.rank_tv).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.sign_tv).visibility = View.VISIBLE
        }
        // Division happens in float before two-decimal formatting. For example, 12345 becomes
        // 123.45 and shows "￥123.45", and 5 shows "￥0.05".
        val wallet = info.wallet
        // wallet is stored in cents
        requireView().findViewById<TextView>(R.id.tvWalletValue).text =
            "￥${DecimalFormat("0.00").format(wallet / 100f)}"
        // Each counter is written only when non-null; a null leaves whatever text the view already
        // shows.
        if (info.coupon != null) {
            requireView().findViewById<TextView>(R.id.tvCouponValue).text = "${info.coupon}"
        }
        if (info.carNum != null) {
            requireView().findViewById<TextView>(R.id.tvCarValue).text = "${info.carNum}"
        }
        if (info.monthlyCard != null) {
            requireView().findViewById<TextView>(R.id.tvMonthCardValue).text = "${info.monthlyCard}"
        }
    }

    /**
     * EventBus picks the overload by event type and delivers it on the main thread. Each one
     * simply refetches the user info.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: EventAddCar) {
        getUserInfo()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: EventLogin) {
        getUserInfo()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: EventSetPsw) {
        getUserInfo()
    }

    /*
        生成数据
     */
    private fun generateRecyclerDatas(): ArrayList<RecycleItemBean> {
        // images and titles are parallel arrays read by the same index, so they must stay the same
        // length and order.
        val images = arrayOf(
            R.mipmap.order_manage,
            R.mipmap.msg,
            R.mipmap.my_fav,
            R.mipmap.feedback,
            R.mipmap.setting
        )
        val titles = arrayOf(
            getString(R.string.order_manage),
            getString(R.string.my_msg),
            getString(R.string.my_favorite),
            getString(R.string.feedback),
            getString(R.string.setting),
        )
        val arrayList = ArrayList<RecycleItemBean>()
        // Builds five items pairing images[i] with titles[i]. The insert at index 4 then shifts
        // setting to index 5, giving: order manage, message, favorite, feedback, divider, setting.
        for (i in images.indices) {
            arrayList.add(RecycleItemBean(images[i], titles[i]))
        }
        // divider item before the settings entry
        arrayList.add(4, RecycleItemBean(0, "", 1))
        return arrayList
    }

    /**
     * Runs when the fragment is shown again after being hidden, and restores the white immersive
     * status bar this screen uses.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            setImmersiveStatusBar(true, ColorUtil.getInstance().getColor(R.color.white))
        }
    }

    /**
     * For header taps: when not logged in, LoginActivity opens. When logged in, the bean is passed
     * as the "userInfo" extra only if a nickname has loaded; otherwise the tap does nothing.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.header_layout -> {
                if (!FunUtils.isLogin()) {
                    starNexActivty(LoginActivity::class.java)
                } else {
                    if (!userInfo.nickName.isNullOrEmpty()) {
                        starNexActivty(MyInfoActivity::class.java, "userInfo", userInfo)
                    }
                }
            }
        }
    }

}
