/*
 * Lists shop items in a two-column grid with pull-to-refresh, and opens an item's details when it
 * is tapped. The presenter is bound to the anonymous ShopViewAdapter, so its loading, error and
 * list callbacks come back into this fragment. List results are copied into shopList, the list the
 * ShopListAdapter was built with, and then the adapter is notified. Setup in initEveryOne sets the
 * refresh listener before calling autoRefresh, and the first load comes from that listener. Item
 * taps open the details screen for guests only after login.
 */
package com.norlenor.carservice.ui.shop

import androidx.recyclerview.widget.GridLayoutManager
import com.norlenor.carservice.R
import com.norlenor.carservice.adapter.ShopListAdapter
import com.norlenor.carservice.base.BaseFragment
import com.norlenor.carservice.base.BaseModel
import com.norlenor.carservice.ben.ShopListBean
import com.norlenor.carservice.inner.IOnItemClick
import com.norlenor.carservice.presenter.ShopPresenter
import com.norlenor.carservice.ui.my.login.LoginActivity
import com.norlenor.carservice.ui.shop.details.ShopDetailsActivity
import com.norlenor.carservice.util.ColorUtil
import com.norlenor.carservice.util.FunUtils
import com.norlenor.carservice.viewadapter.ShopViewAdapter
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.fragment_shop1.*

class ShopFragment1 : BaseFragment<ShopPresenter,BaseModel>(), IOnItemClick<ShopListBean> {

    override fun bindViewAndModel() {
        // Gives the presenter this fragment's viewAdapter, so that the callbacks the presenter
        // makes reach the overrides below.
        mPresenter.bindModeAndView(mModel,viewAdapter)
    }

    var viewAdapter: ShopViewAdapter = object :ShopViewAdapter(){
        override fun showLoading(content: String?) {
            super.showLoading(content)
            changeLoad(content)
        }

        override fun dismissLoading() {
            super.dismissLoading()
            dismissload()
        }

        override fun httpError(displayMessage: String?) {
            super.httpError(displayMessage)
            shortToast(displayMessage)
        }

        // A null or empty result is ignored and the previous items stay on screen. A non-empty one
        // replaces them all, so 3 shown items and a 5-item response leave exactly 5.
        override fun getShopList(shopList: MutableList<ShopListBean>?) {
            if (!shopList.isNullOrEmpty()){
                // Clearing and refilling keeps the same shopList instance that was handed to
                // ShopListAdapter.
                this@ShopFragment1.shopList.clear()
                this@ShopFragment1.shopList.addAll(shopList)
                // shopAdapter is null until initEveryOne runs, so a response before then only
                // fills shopList.
                shopAdapter?.notifyDataSetChanged()
            }
        }
    }
    private var shopList : ArrayList<ShopListBean?> = arrayListOf()
    private var shopAdapter : ShopListAdapter? = null

    override fun getLayoutId(): Int = R.layout.fragment_shop1

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // The white immersive status bar is applied again each time this fragment is shown after
        // being hidden.
        if (!hidden){
            setImmersiveStatusBar(true,ColorUtil.getInstance().getColor(R.color.white))
        }
    }

    override fun initEveryOne() {
        super.initEveryOne()
        smartRefreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(it:RefreshLayout) {
                // Every pull-down requests the whole list again. Load-more is turned off below, so
                // there is no paging.
                mPresenter.getShopList(smartRefreshLayout)
            }
        })
        smartRefreshLayout.setEnableLoadMore(false)
        // This starts the first load by firing the listener set above, so the listener must be set
        // first.
        smartRefreshLayout.autoRefresh()

        recyclerview.layoutManager = GridLayoutManager(mActivity, 2)
        shopAdapter =  ShopListAdapter(context, shopList,this)
        recyclerview.adapter = shopAdapter
    }
    override fun onItemClick(position: Int, type: Int, t: ShopListBean?) {
        // Login is checked at tap time. Guests go to LoginActivity, and no shop id is passed.
        if (FunUtils.isLogin()){
            // If the tapped item is null, a null shop_id is passed on.
            val shop_id = t?.id
            starNexActivty(ShopDetailsActivity::class.java,"shop_id",shop_id)
        }else{
            starNexActivty(LoginActivity::class.java)
        }
    }
}
