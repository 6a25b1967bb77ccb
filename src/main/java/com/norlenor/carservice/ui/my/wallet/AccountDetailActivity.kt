/*
 * Shows the account's transaction details as a sectioned list, with a header row for each time
 * value followed by that time's entries. initEveryOne attaches a SectionQuickAdapter over
 * aDetailsList and then asks WalletPresenter for the data. The presenter replies through
 * viewAdapter, which is bound in bindViewAndModel. The reply is flattened into header and item
 * sections and written into the same list the adapter holds.
 */
package com.norlenor.carservice.ui.my.wallet

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norlenor.carservice.R
import com.norlenor.carservice.base.BaseActivity
import com.norlenor.carservice.base.BaseModel
import com.norlenor.carservice.presenter.WalletPresenter
import com.norlenor.carservice.ui.my.adapter.SectionQuickAdapter
import com.norlenor.carservice.ui.my.model.AccountDetailsBean
import com.norlenor.carservice.ui.my.model.MySection
import com.norlenor.carservice.viewadapter.WalletViewAdapter
import com.jakewharton.rxbinding4.view.clicks
import android.widget.ImageView

class AccountDetailActivity : BaseActivity<WalletPresenter,BaseModel>() {
    /**
     * Shared with the SectionQuickAdapter by reference, so it is always cleared and refilled in
     * place, never reassigned.
     */
    private var aDetailsList = ArrayList<MySection>()

private val viewAdapter = object :WalletViewAdapter(){
    override fun showLoading(content: String?) {
        changeLoad(content)
    }

    override fun dismissLoading() {
        dismissload()
    }

    override fun httpError(displayMessage: String?) {
        shortToast(displayMessage)
    }

    override fun getAccountDetailsList(list: MutableList<out AccountDetailsBean>?) {
        super.getAccountDetailsList(list)
        // A null or empty reply leaves the rows already shown untouched.
        if (!list.isNullOrEmpty()) {
            aDetailsList.clear()
            getSectionData(list)?.let { aDetailsList.addAll(it) }
            // The adapter already reads aDetailsList, so a refresh is enough to show the new rows.
            findViewById<RecyclerView>(R.id.recyclerview).adapter?.notifyDataSetChanged()

        }
    }
}
    override fun bindViewAndModel() {
        mPresenter.bindModeAndView(mModel,viewAdapter)
    }

    override fun addListener() {
        findViewById<ImageView>(R.id.back_iv).clicks().subscribe {
            finish()
        }
    }

    override fun initEveryOne() {
        setDefaultBar()
        findViewById<RecyclerView>(R.id.recyclerview).layoutManager = LinearLayoutManager(this)
        val adapter = SectionQuickAdapter(R.layout.item_list_account_details, R.layout.item_account_details_head, aDetailsList)
        findViewById<RecyclerView>(R.id.recyclerview).adapter = adapter
        // Requested after the adapter is attached, so the callback always finds an adapter to
        // refresh.
        mPresenter.getAccountDetailsList()
    }
    /**
     * Turns each bean into one header section for its time, followed by one item section per
     * entry. For example, two beans where the first has 2 entries and the second has a null list
     * give [header1, item, item, header2]. A bean with no entries still gets its header. The
     * result is never null.
     */
    fun getSectionData(beanList: List<AccountDetailsBean>): List<MySection>? {
        val list: MutableList<MySection> = java.util.ArrayList<MySection>()
        for (bean in beanList) {
            val section = MySection(true, bean.time)
            list.add(section)
            bean.list?.forEach {
                val item = MySection(false, it)
                list.add(item)
            }
        }
        return list
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_account_detail
    }


}
