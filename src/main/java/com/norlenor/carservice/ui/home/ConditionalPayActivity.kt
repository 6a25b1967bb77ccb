/*
 * Lets the user enter a licence plate on a popup keyboard, or tap a recently entered one, then
 * asks the presenter for that plate's orders. One order opens PartPayActivity directly, and
 * several open ConditionalPayOrderListActivity. The same screen lists unpaid orders and input
 * history, both reloaded on every onResume, with unpaid orders reloaded again on a pay-success
 * broadcast. Presenter results come through viewadatper, which refills mList and speedCarCodes in
 * place and notifies their adapters. The selected state of tvCommit gates submission, and the
 * selected state of tvNewReg controls the eighth plate box and the keyboard's lock type.
 */
package com.norlenor.carservice.ui.home

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norlenor.carservice.R
import com.norlenor.carservice.adapter.PayPartAdapter
import com.norlenor.carservice.adapter.SpeedCarCodeAdapter
import com.norlenor.carservice.base.BaseActivity
import com.norlenor.carservice.base.BaseModel
import com.norlenor.carservice.ben.ConditionPartHistoryBean
import com.norlenor.carservice.ben.HomePartOrderBean
import com.norlenor.carservice.inner.IOnItemClick
import com.norlenor.carservice.presenter.OrderPresenter
import com.norlenor.carservice.util.ColorUtil
import com.norlenor.carservice.util.DisplayUtil
import com.norlenor.carservice.viewadapter.OrderViewAdapter
import com.parkingwang.keyboard.OnInputChangedListener
import com.parkingwang.keyboard.PopupKeyboard
import com.parkingwang.keyboard.engine.KeyboardEntry
import com.parkingwang.keyboard.view.InputView
import com.parkingwang.keyboard.view.OnKeyboardChangedListener

class ConditionalPayActivity :BaseActivity<OrderPresenter, BaseModel>(), View.OnClickListener {

    /**
     * Created in initEveryOne, so it stays null until then, and calls through it use safe access.
     */
    private var adapter: PayPartAdapter? = null
    /**
     * Attached to inputView in initEveryOne, and its controller and keyboard view are then reached
     * with !!, so they must not be used before that.
     */
    private var mPopupKeyboard: PopupKeyboard? = null
    private var speedCarAdapter: SpeedCarCodeAdapter? = null
    /**
     * Unpaid orders shown by adapter, refilled in place so the adapter's reference stays valid.
     */
    private var mList: ArrayList<HomePartOrderBean> = ArrayList()
    /**
     * Plate history shown in the three-column grid, refilled in place like mList.
     */
    private var speedCarCodes: ArrayList<ConditionPartHistoryBean> = ArrayList()
    private val viewadatper = object : OrderViewAdapter() {
        override fun showLoading(content: String?) {
            changeLoad(content)
        }

        override fun dismissLoading() {
            dismissload()
        }

        override fun httpError(displayMessage: String?) {
            shortToast(displayMessage)
        }

        // Result of checkPlateOrder. With two or more orders, the list screen receives the plate
        // as it now reads in inputView, not the orders. With exactly one, that order goes to
        // PartPayActivity. A null or empty result only shows a toast.
        override fun getPlateOrderSucc(list: MutableList<HomePartOrderBean>?) {
            super.getPlateOrderSucc(list)
            if (!list.isNullOrEmpty()) {
                if (list!!.size > 1) {
                    starActivity(ConditionalPayOrderListActivity::class.java,
                        "plate", findViewById<InputView>(R.id.inputView).getNumber())
                } else {
                    starActivity(PartPayActivity::class.java, "bean", list!!.get(0))
                }
            } else
                shortToast("未查询到订单")
        }

        // A null or empty result leaves the unpaid list cleared.
        override fun getUnPayOrderSucc(list: MutableList<HomePartOrderBean>?) {
            super.getUnPayOrderSucc(list)
            mList.clear()
            if (!list.isNullOrEmpty())
                mList.addAll(list)
            adapter?.notifyDataSetChanged()
        }

        // A null or empty result leaves the history grid cleared.
        override fun getHistorySucc(list: MutableList<ConditionPartHistoryBean>?) {
            super.getHistorySucc(list)
            speedCarCodes.clear()
            if (!list.isNullOrEmpty())
                speedCarCodes.addAll(list)
            speedCarAdapter?.notifyDataSetChanged()
        }
    }

    override fun bindViewAndModel() {
        mPresenter.bindModeAndView(mModel, viewadatper)
    }

    override fun addListener() {
        findViewById<ConstraintLayout>(R.id.left_but_view).setOnClickListener(this)
        findViewById<TextView>(R.id.tvCommit).setOnClickListener(this)
        findViewById<Button>(R.id.tvNewReg).setOnClickListener(this)

    }

    override fun initEveryOne() {
        setDefaultBar()
        val view = findViewById<TextView>(R.id.title_name_view)
        view.text = "临停缴费"
        mPopupKeyboard = PopupKeyboard(this)
        mPopupKeyboard?.attach(findViewById(R.id.inputView), this)
        mPopupKeyboard?.getKeyboardView()!!.addKeyboardChangedListener(object :
            OnKeyboardChangedListener {
            override fun onKeyboardChanged(keyboard: KeyboardEntry) {

            }

            override fun onTextKey(text: String) {
            }

            override fun onDeleteKey() {
            }

            // The confirm key only closes the keyboard, and submitting still needs a tap on
            // tvCommit.
            override fun onConfirmKey() {
                mPopupKeyboard?.dismiss(mActivity)
            }
        })
        mPopupKeyboard?.getController()!!.setDebugEnabled(true).addOnInputChangedListener(object :
            OnInputChangedListener {
            // A complete plate enables tvCommit by selecting it.
            override fun onCompleted(number: String?, isAutoCompleted: Boolean) {
                findViewById<TextView>(R.id.tvCommit).setSelected(true)
            }

            // Only incomplete input deselects tvCommit, so edits that stay complete leave it
            // enabled.
            override fun onChanged(number: String?, isCompleted: Boolean) {
                if (!isCompleted) {
                    findViewById<TextView>(R.id.tvCommit).setSelected(false)
                }
            }
        })
        findViewById<RecyclerView>(R.id.recyclerview).layoutManager = LinearLayoutManager(this)
        // A tapped unpaid order goes straight to payment, with no plate lookup.
        adapter = PayPartAdapter(this, mList, object : IOnItemClick<HomePartOrderBean> {
            override fun onItemClick(parentPosition: Int, childPosition: Int, bean: HomePartOrderBean?) {
                starActivity(PartPayActivity::class.java, "bean", bean)
            }
        })
        findViewById<RecyclerView>(R.id.recyclerview).adapter = adapter
        findViewById<RecyclerView>(R.id.recyclerviewSpeed).layoutManager = GridLayoutManager(this, 3)
        speedCarAdapter = SpeedCarCodeAdapter(speedCarCodes, object : IOnItemClick<ConditionPartHistoryBean> {
            override fun onItemClick(parentPosition: Int, childPosition: Int, bean: ConditionPartHistoryBean?) {
                // Plate length decides the toggle. An eight-character plate shows the eighth box
                // and selects tvNewReg, while a seven-character one hides the box and clears the
                // toggle.
                if (speedCarCodes.get(parentPosition).plate.length == 8) {
                    findViewById<InputView>(R.id.inputView).set8thVisibility(true)
                    findViewById<Button>(R.id.tvNewReg).setSelected(true)
                } else {
                    findViewById<Button>(R.id.tvNewReg).setSelected(false)
                    findViewById<InputView>(R.id.inputView).set8thVisibility(false)
                }
                // The toggle's look and the keyboard's lock type follow its state, as a tap on it does.
                val newReg = findViewById<Button>(R.id.tvNewReg)
                newReg.background = ContextCompat.getDrawable(mActivity, if (newReg.isSelected) R.drawable.shape_so_218ff0_cor_6 else R.drawable.shape_so_1a777a8c_cor_6)
                newReg.setTextColor(ColorUtil.getInstance().getColor(if (newReg.isSelected) R.color.white else R.color.color_777a8c))
                // The lock type is set from the history plate and the toggle before the number is
                // written into inputView.
                mPopupKeyboard?.getController()!!.updateNumberLockType(speedCarCodes.get(parentPosition).plate, newReg.isSelected)
                findViewById<InputView>(R.id.inputView).updateNumber(speedCarCodes.get(parentPosition).plate);
                // A history plate counts as complete, so tvCommit is enabled and the lookup starts
                // at once.
                findViewById<TextView>(R.id.tvCommit).setSelected(true)
                mPresenter.checkPlateOrder(findViewById<InputView>(R.id.inputView).getNumber())
            }
        })
        // Six dp on each side of an item gives twelve dp between neighbouring cells.
        findViewById<RecyclerView>(R.id.recyclerviewSpeed).addItemDecoration(object : androidx.recyclerview.widget.RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                super.getItemOffsets(outRect, view, parent, state)
                outRect.left = DisplayUtil.dip2px(mActivity, 6F)
                outRect.right = DisplayUtil.dip2px(mActivity, 6F)
            }
        })
        findViewById<RecyclerView>(R.id.recyclerviewSpeed).adapter = speedCarAdapter
        // Starts with an empty number and the toggle off, matching tvNewReg's unselected start.
        mPopupKeyboard?.getController()?.updateNumberLockType("", false)
    }

    /**
     * Reloading here keeps both lists current after coming back from a payment or order screen.
     */
    override fun onResume() {
        super.onResume()
        mPresenter.getNoPayOrderList()
        mPresenter.getInputHistroyList()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tvCommit -> {
                // An unselected button means the plate is incomplete, so the tap does nothing.
                if (findViewById<TextView>(R.id.tvCommit).isSelected) {
                    mPresenter.checkPlateOrder(findViewById<InputView>(R.id.inputView).getNumber())
                }
            }
            R.id.tvNewReg -> {
                // Flips the toggle, restyles it, passes the current number and new state to the
                // keyboard, then shows or hides the eighth box to match.
                findViewById<Button>(R.id.tvNewReg).setSelected(!findViewById<Button>(R.id.tvNewReg).isSelected)
                findViewById<Button>(R.id.tvNewReg).background = ContextCompat.getDrawable(this, if (findViewById<Button>(R.id.tvNewReg).isSelected) R.drawable.shape_so_218ff0_cor_6 else R.drawable.shape_so_1a777a8c_cor_6)
                findViewById<Button>(R.id.tvNewReg).setTextColor(ColorUtil.getInstance().getColor(if (findViewById<Button>(R.id.tvNewReg).isSelected) R.color.white else R.color.color_777a8c))
                mPopupKeyboard?.getController()!!.updateNumberLockType(findViewById<InputView>(R.id.inputView).getNumber(), findViewById<Button>(R.id.tvNewReg).isSelected)
                findViewById<InputView>(R.id.inputView).set8thVisibility(findViewById<Button>(R.id.tvNewReg).isSelected)
            }
            R.id.left_but_view->{
                finish()
            }
        }
    }

    /**
     * Broadcast actions handled in onReceive.
     */
    override fun filterActions(): Array<String>? =arrayOf("ACTION_FINISH", "ACTION_PAY_SUCC")

    override fun onReceive(context: Context?, intent: Intent?) {
        super.onReceive(context, intent)
        when (intent?.action) {
            "ACTION_FINISH" -> finish()
            "ACTION_PAY_SUCC" -> {
                // After a payment, only the unpaid list is reloaded, and the history is left as
                // is.
                mPresenter.getNoPayOrderList()
            }
        }
    }
    override fun getLayoutId(): Int =R.layout.activity_conditional_pay

}
