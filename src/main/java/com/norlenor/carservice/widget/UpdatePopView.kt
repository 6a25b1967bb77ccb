/*
 * Fills in the version, the description and the cancel button's visibility from UpdateBean when
 * XPopup creates the content, and wires the update button to download(). download() builds a
 * DownloadManager request and reports with a Boolean whether it was queued. On success an optional
 * update dismisses the popup, while a mandatory one disables its button and shows progress text.
 * On failure the popup stays open so the user can try again.
 */
package com.norlenor.carservice.widget

import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.os.Environment
import android.widget.TextView
import android.widget.Toast
import com.lxj.xpopup.core.CenterPopupView
import com.norlenor.carservice.R
import com.norlenor.carservice.ui.ext.show
import com.norlenor.carservice.ui.my.model.UpdateBean

/**
 * New-version prompt. "立即更新" hands downloadUrl to the system DownloadManager, which notifies
 * when the package is ready to install. A mandatory update ("1") has no cancel button and stays
 * open while the download runs.
 */
class UpdatePopView(context: Context, private val bean: UpdateBean) : CenterPopupView(context) {

    override fun getImplLayoutId(): Int {
        return R.layout.pop_update
    }

    override fun onCreate() {
        super.onCreate()
        // Only the exact string "1" counts as mandatory; null or any other value makes the update
        // optional.
        val mandatory = bean.mandatory == "1"
        // A null version shows just "V".
        findViewById<TextView>(R.id.tv_version).text = "V${bean.version ?: ""}"
        findViewById<TextView>(R.id.tv_content).text = bean.description
        findViewById<TextView>(R.id.tv_cancel).show(!mandatory)
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.tv_update).setOnClickListener {
            // A failed enqueue leaves the button as it was, so it can be tapped again.
            if (!download()) return@setOnClickListener
            if (mandatory) {
                findViewById<TextView>(R.id.tv_update).text = "正在下载..."
                // Disabling the button keeps repeated taps from queueing the same download more
                // than once.
                findViewById<TextView>(R.id.tv_update).isEnabled = false
            } else {
                dismiss()
            }
        }
    }

    private fun download(): Boolean {
        return try {
            // The file is saved as update.apk in the app's external Downloads files directory, and
            // the notification stays visible after the download completes.
            val request = DownloadManager.Request(Uri.parse(bean.downloadUrl))
                .setTitle("新版本安装包")
                .setMimeType("application/vnd.android.package-archive")
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                .setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, "update.apk")
            (context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager).enqueue(request)
            Toast.makeText(context, "已开始下载", Toast.LENGTH_SHORT).show()
            // true is returned only after enqueue has accepted the request.
            true
        } catch (e: IllegalArgumentException) {
            // DownloadManager takes only http and https addresses.
            Toast.makeText(context, "下载地址无效", Toast.LENGTH_SHORT).show()
            false
        }
    }
}
