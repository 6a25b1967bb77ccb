/*
 * Handles a pick from the photo-source popup by asking for storage read and write permissions
 * together, then hands the result and the chosen text to a StorageConsumer for the same activity.
 */
package com.norlenor.carservice.ui.my.setting

import android.Manifest
import com.lxj.xpopup.interfaces.OnSelectListener
import com.tbruyelle.rxpermissions3.RxPermissions

internal class PhotoSourceSelectListener(private val outer: HeaderClickConsumer) :
    OnSelectListener {
    override fun onSelect(position: Int, text: String) {
        val activity = outer.activity
        val rxPermissions = RxPermissions(activity)
        rxPermissions
            .requestEachCombined(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
            .subscribe(
                StorageConsumer(activity, text)
            )

    }
}
