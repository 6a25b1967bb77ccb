/*
 * Hosts an embedded barcode scanner whose CaptureManager is bound to barcodeScannerView. Each
 * lifecycle, state and permission callback is passed on to the manager, so the camera starts and
 * stops with the activity.
 */
package com.norlenor.carservice.ui.home

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.norlenor.carservice.R
import com.norlenor.carservice.base.BaseActivity
import com.norlenor.carservice.base.BaseModel
import com.norlenor.carservice.presenter.EmptyPresenter
import com.journeyapps.barcodescanner.CaptureManager

class CustomCaptureActivity : BaseActivity<EmptyPresenter?, BaseModel?>() {
    private var capture: CaptureManager? = null
    override fun bindViewAndModel() {}

    override fun addListener() {
        findViewById<View>(R.id.left_but_view).setOnClickListener { finish() }
    }

    override fun initEveryOne() {
        setDefaultBar()
        val tvTitle = findViewById<TextView>(R.id.title_name_view)
        tvTitle.text = "扫描"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // findViewById finds the scanner view only if the layout is already set by the time
        // super.onCreate returns.
        capture = CaptureManager(this, findViewById(R.id.barcodeScannerView))
        // Reads the scan options from the launching intent and restores any saved state; decode
        // then starts a scan, and CaptureManager returns its result to the caller.
        capture?.initializeFromIntent(intent, savedInstanceState)
        capture?.decode()
    }

    override fun onResume() {
        super.onResume()
        capture?.onResume()
    }

    override fun onPause() {
        super.onPause()
        capture?.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        capture?.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        capture?.onSaveInstanceState(outState)
    }

    /**
     * Passed on so CaptureManager can act once the camera permission has been answered.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        capture?.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun getLayoutId(): Int {
        return R.layout.layout_custom_capture
    }
}
