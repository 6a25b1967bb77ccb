/*
 * Shows a web page in an AgentWeb view inside the webview container. The page title, the URL and
 * whether the share button shows all come from the launching Intent's extras. initEveryOne
 * replaces the "{token}" and "{phone}" placeholders in the URL with values from FunUtils, then
 * builds the AgentWeb and loads the page. The left bar button and the hardware back key both step
 * back through web history first, and close the activity only when there is no earlier page. The
 * right button opens a SharePopWindow that is created once during setup.
 */
package com.norlenor.carservice.ui.common

import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.norlenor.carservice.R
import com.norlenor.carservice.base.BaseActivity
import com.norlenor.carservice.base.BaseModel
import com.norlenor.carservice.presenter.EmptyPresenter
import com.norlenor.carservice.util.FunUtils
import com.norlenor.carservice.widget.pop.SharePopWindow
import com.just.agentweb.AgentWeb
import kotlinx.android.synthetic.main.activity_view_doc.*

class ViewDocActivity : BaseActivity<EmptyPresenter, BaseModel>(),
    View.OnClickListener, SharePopWindow.OnPlatformSelectListener {
    // Stays null until initEveryOne builds it. onClick and onKeyDown dereference its WebView with
    // !!, so they assume setup has already run.
    private var agentWeb: AgentWeb? = null
    private var popupWindow: SharePopWindow? = null

    override fun addListener() {
        left_but_view.setOnClickListener(this)
        right_but_view.setOnClickListener(this)
    }

    override fun bindViewAndModel() {

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_view_doc
    }

    override fun initEveryOne() {

        setDefaultBar()
        title_name_view.text = intent.getStringExtra("title")
        // showShare defaults to false, so a caller that omits it gets the share button set to
        // GONE.
        right_but_view.visibility = if (intent.getBooleanExtra("showShare", false)) View.VISIBLE else View.GONE
        right_img_view.setImageResource(R.mipmap.ic_share)
        popupWindow = SharePopWindow(this, this)
        // String.replace swaps every occurrence, so "a?t={token}&p={phone}" has both placeholders
        // filled. A null or empty URL skips substitution and is passed to go() unchanged.
        var url = intent.getStringExtra("url")
        if (!url.isNullOrEmpty()) {
            if (url.contains("{token}")) {
                url = url.replace("{token}", FunUtils.getToken())
            }
            if (url!!.contains("{phone}")) {
                url = url.replace("{phone}", FunUtils.getPhoneNum())
            }
        }
        // MATCH_PARENT params make the web view fill the whole webview container, and
        // useDefaultIndicator adds AgentWeb's loading indicator.
        agentWeb = AgentWeb.with(this)
            .setAgentWebParent(
                webview, LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            )
            .useDefaultIndicator()
            .createAgentWeb()
            .ready()
            .go(url)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.right_but_view -> {
                popupWindow?.show()
            }
            R.id.left_but_view -> {
                // Moves back one page while web history exists and finishes the activity only on
                // the first page.
                if (agentWeb?.webCreator?.getWebView()!!.canGoBack()) {
                    agentWeb?.back()
                } else {
                    finish()
                }

            }
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (agentWeb?.webCreator?.getWebView()!!.canGoBack()) {
                agentWeb?.back()
                // Returning true consumes the back key, so default handling does not also close
                // the activity.
                return true
            } else {
                finish()
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onSelect(index: Int) {

    }
}
