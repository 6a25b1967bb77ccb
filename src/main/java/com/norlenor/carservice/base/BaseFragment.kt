/*
 * Setup follows the fragment lifecycle. onAttach takes the host as mActivity, and onCreate builds
 * presenter and model from the subclass's type arguments. onCreateView inflates getLayoutId, and
 * onViewCreated binds the views and registers the receiver and EventBus. onDestroyView undoes
 * those registrations and detaches the presenter, and the helper methods only forward to the host.
 */
package com.norlenor.carservice.base

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import org.greenrobot.eventbus.EventBus
import java.io.Serializable

/**
 * Base of the tab and page fragments, hosted by a BaseActivity. Once the view exists it calls
 * bindViewAndModel, then initEveryOne. Presenter, model, broadcasts and EventBus work as in
 * BaseActivity, for as long as the view exists; loading, toasts and the status bar go to the host.
 */
abstract class BaseFragment<P : BasePresenter<*>?, M : BaseModel?> : Fragment() {

    private var presenter: BasePresenter<*>? = null
    private var model: BaseModel? = null
    private var receiver: BroadcastReceiver? = null

    @Suppress("UNCHECKED_CAST")
    val mPresenter: P
        get() = presenter as P

    @Suppress("UNCHECKED_CAST")
    val mModel: M
        get() = model as M

    lateinit var mActivity: BaseActivity<*, *>

    abstract fun getLayoutId(): Int

    abstract fun bindViewAndModel()

    open fun initEveryOne() {
    }

    open fun filterActions(): Array<String>? = null

    open fun onReceive(context: Context?, intent: Intent?) {
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws ClassCastException when the host is not a BaseActivity, so every hosting
        // screen must extend it.
        mActivity = context as BaseActivity<*, *>
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The first type argument is built as the presenter and the second as the model, each
        // through a no-argument constructor. An argument that is not a plain class leaves its slot
        // null.
        val types = typeArguments(javaClass, BaseFragment::class.java)
        presenter = newInstance(types, 0)
        model = newInstance(types, 1)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getLayoutId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViewAndModel()
        initEveryOne()
        // The receiver is registered on the host activity, so onDestroyView unregisters it from
        // that same context. A null or empty action list creates no receiver.
        receiver = registerActions(mActivity, filterActions()) { context, intent -> onReceive(context, intent) }
        // Only methods declared on the fragment's own class are checked, so @Subscribe methods
        // inherited from a superclass do not trigger registration.
        if (hasSubscriber(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onDestroyView() {
        receiver?.let { mActivity.unregisterReceiver(it) }
        receiver = null
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        presenter?.detach()
        super.onDestroyView()
    }

    fun shortToast(msg: String?) {
        mActivity.shortToast(msg)
    }

    fun changeLoad(content: String?) {
        mActivity.changeLoad(content)
    }

    fun dismissload() {
        mActivity.dismissload()
    }

    fun setImmersiveStatusBar(darkFont: Boolean, color: Int) {
        mActivity.setImmersiveStatusBar(darkFont, color)
    }

    /**
     * keyValues alternate key and value, as in BaseActivity.starActivity.
     */
    fun starNexActivty(cls: Class<*>, vararg keyValues: Serializable?) {
        // Pairs are read two at a time and an odd trailing key is dropped: ("id", 5, "from") puts
        // only id, as an int extra.
        startActivity(Intent(mActivity, cls).putKeyValues(keyValues))
    }
}
