package com.norlenor.carservice.util

import android.content.Context
import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

/**
 * Network images through Glide.
 */
object GildeUtil {
    /**
     * Fills iv, cropped to its size, with corners rounded by radiusDp.
     */
    fun LoadCornersImage(context: Context, url: String?, iv: ImageView, radiusDp: Int) {
        Glide.with(context).load(url)
            .transform(CenterCrop(), RoundedCorners(radiusPx(context, radiusDp)))
            .into(iv)
    }

    /**
     * As above; placeholder shows while loading and when url is empty or fails.
     */
    fun LoadCornersImage(context: Context, url: String?, @DrawableRes placeholder: Int, iv: ImageView, radiusDp: Int) {
        Glide.with(context).load(url)
            .placeholder(placeholder)
            .error(placeholder)
            .transform(CenterCrop(), RoundedCorners(radiusPx(context, radiusDp)))
            .into(iv)
    }

    /**
     * Fills iv, cropped to its size.
     */
    fun LoadImageFill(context: Context, url: String?, iv: ImageView) {
        Glide.with(context).load(url).centerCrop().into(iv)
    }

    // RoundedCorners needs a radius above 0.
    private fun radiusPx(context: Context, radiusDp: Int) = maxOf(1, DisplayUtil.dip2px(context, radiusDp.toFloat()))
}
