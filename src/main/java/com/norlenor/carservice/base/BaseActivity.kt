package com.norlenor.carservice.base

import android.app.ProgressDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.hjq.http.listener.OnHttpListener
import okhttp3.Call
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import java.io.Serializable
import java.lang.reflect.ParameterizedType

/**
 * Base of every screen. onCreate sets the layout, creates the presenter and model named by the
 * type arguments, then calls bindViewAndModel, initEveryOne and addListener in that order. The
 * actions of filterActions reach onReceive, and a screen with @Subscribe methods is registered
 * on EventBus, both while it exists. As the listener of its EasyHttp requests it shows the loading
 * dialog while one runs and toasts a failure.
 */
abstract class BaseActivity<P : BasePresenter<*>?, M : BaseModel?> : AppCompatActivity(), OnHttpListener<Any> {

    private var presenter: BasePresenter<*>? = null
    private var model: BaseModel? = null
    private var receiver: BroadcastReceiver? = null
    private var loadingDialog: ProgressDialog? = null

    @Suppress("UNCHECKED_CAST")
    val mPresenter: P
        get() = presenter as P

    @Suppress("UNCHECKED_CAST")
    val mModel: M
        get() = model as M

    lateinit var mActivity: BaseActivity<*, *>

    // 分页
    var mPageNum = 1
    val page_size = 10

    abstract fun getLayoutId(): Int

    abstract fun bindViewAndModel()

    abstract fun initEveryOne()

    abstract fun addListener()

    /**
     * The broadcast actions this screen receives in onReceive; null receives none.
     */
    open fun filterActions(): Array<String>? = null

    open fun onReceive(context: Context?, intent: Intent?) {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        mActivity = this
        val types = typeArguments(javaClass, BaseActivity::class.java)
        presenter = newInstance(types, 0)
        model = newInstance(types, 1)
        bindViewAndModel()
        initEveryOne()
        addListener()
        receiver = registerActions(this, filterActions()) { context, intent -> onReceive(context, intent) }
        if (hasSubscriber(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onDestroy() {
        receiver?.let { unregisterReceiver(it) }
        receiver = null
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        presenter?.detach()
        dismissload()
        super.onDestroy()
    }

    /**
     * White status bar with dark icons, for the screens with a light title bar.
     */
    fun setDefaultBar() {
        window.statusBarColor = Color.WHITE
        window.decorView.systemUiVisibility =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR else 0
    }

    /**
     * Colours the status bar; darkFont gives it dark icons. A see-through colour lets the content
     * draw under the bar.
     */
    fun setImmersiveStatusBar(darkFont: Boolean, color: Int) {
        var flags = 0
        if (Color.alpha(color) < 255) {
            flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        }
        if (darkFont && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags = flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
        window.decorView.systemUiVisibility = flags
        window.statusBarColor = color
    }

    /**
     * Shows the loading dialog with content, or changes its text when it is already showing.
     */
    fun changeLoad(content: String?) {
        if (isFinishing || isDestroyed) {
            return
        }
        val dialog = loadingDialog ?: ProgressDialog(this).also {
            it.setCanceledOnTouchOutside(false)
            loadingDialog = it
        }
        dialog.setMessage(if (content.isNullOrEmpty()) "加载中..." else content)
        if (!dialog.isShowing) {
            dialog.show()
        }
    }

    fun dismissload() {
        loadingDialog?.let {
            if (it.isShowing) it.dismiss()
        }
    }

    fun shortToast(msg: String?) {
        if (!msg.isNullOrEmpty()) {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
        }
    }

    fun starActivity(cls: Class<*>) {
        startActivity(Intent(this, cls))
    }

    fun starActivity(cls: Class<*>, requestCode: Int) {
        startActivityForResult(Intent(this, cls), requestCode)
    }

    /**
     * keyValues alternate key and value, e.g. "title", "关于", "showShare", false.
     */
    fun starActivity(cls: Class<*>, vararg keyValues: Serializable?) {
        startActivity(Intent(this, cls).putKeyValues(keyValues))
    }

    /**
     * Hides the soft keyboard and takes the focus off the field being edited.
     */
    fun saveEditTextAndCloseIMM() {
        val focused = currentFocus ?: return
        (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .hideSoftInputFromWindow(focused.windowToken, 0)
        focused.clearFocus()
    }

    override fun onStart(call: Call?) {
        changeLoad(null)
    }

    override fun onSucceed(result: Any?) {
    }

    override fun onFail(e: Exception?) {
        shortToast(e?.message)
    }

    override fun onEnd(call: Call?) {
        dismissload()
    }
}

/**
 * The type arguments that cls, or its nearest ancestor below base, gives base.
 */
internal fun typeArguments(cls: Class<*>, base: Class<*>): Array<java.lang.reflect.Type> {
    var c: Class<*> = cls
    while (c.superclass != base) {
        c = c.superclass ?: return emptyArray()
    }
    return (c.genericSuperclass as? ParameterizedType)?.actualTypeArguments ?: emptyArray()
}

@Suppress("UNCHECKED_CAST")
internal fun <T> newInstance(types: Array<java.lang.reflect.Type>, index: Int): T? {
    val type = types.getOrNull(index) as? Class<*> ?: return null
    return type.getDeclaredConstructor().newInstance() as T
}

/**
 * Whether the screen declares an EventBus @Subscribe method (EventBus refuses to register one
 * that has none).
 */
internal fun hasSubscriber(target: Any): Boolean =
    target.javaClass.declaredMethods.any { it.isAnnotationPresent(Subscribe::class.java) }

internal fun registerActions(
    context: Context,
    actions: Array<String>?,
    onReceive: (Context?, Intent?) -> Unit
): BroadcastReceiver? {
    if (actions.isNullOrEmpty()) {
        return null
    }
    val filter = IntentFilter()
    actions.forEach { filter.addAction(it) }
    val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            onReceive(context, intent)
        }
    }
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED)
    } else {
        context.registerReceiver(receiver, filter)
    }
    return receiver
}

/**
 * Puts each value with the putExtra of its own type, so that getStringExtra, getBooleanExtra and
 * getIntExtra read it back.
 */
internal fun Intent.putKeyValues(keyValues: Array<out Serializable?>): Intent {
    var i = 0
    while (i + 1 < keyValues.size) {
        val key = keyValues[i].toString()
        when (val value = keyValues[i + 1]) {
            is String -> putExtra(key, value)
            is Boolean -> putExtra(key, value)
            is Int -> putExtra(key, value)
            is Long -> putExtra(key, value)
            else -> putExtra(key, value)
        }
        i += 2
    }
    return this
}
