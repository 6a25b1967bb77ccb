/*
 * Lets PictureSelector load images through Glide: plain loads, a preview load that drives the
 * selector's loading indicator through its callback, and fixed-size centre-cropped thumbnails for
 * folders and the grid. The object holds no state, and createGlideEngine hands back the one
 * instance.
 */
package com.norlenor.carservice.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.BitmapImageViewTarget
import com.luck.picture.lib.engine.ImageEngine
import com.luck.picture.lib.listener.OnImageCompleteCallback
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView

/**
 * PictureSelector's image loading, done by Glide.
 */
object GlideEngine : ImageEngine {
    fun createGlideEngine(): GlideEngine = this

    override fun loadImage(context: Context, url: String, imageView: ImageView) {
        Glide.with(context).load(url).into(imageView)
    }

    /**
     * The preview: the callback's loading shows until the picture is in imageView or has failed.
     */
    override fun loadImage(
        context: Context,
        url: String,
        imageView: ImageView,
        longImageView: SubsamplingScaleImageView?,
        callback: OnImageCompleteCallback?
    ) {
        // The indicator is shown before the request starts, and both the failure override and the
        // success override hide it, so either outcome ends with onHideLoading.
        callback?.onShowLoading()
        // asBitmap makes Glide deliver a Bitmap, which BitmapImageViewTarget places in imageView.
        Glide.with(context).asBitmap().load(url).into(object : BitmapImageViewTarget(imageView) {
            override fun onLoadFailed(errorDrawable: Drawable?) {
                super.onLoadFailed(errorDrawable)
                callback?.onHideLoading()
            }

            override fun setResource(resource: Bitmap?) {
                // super puts the bitmap into imageView first, so the loading indicator is hidden
                // only once the picture is visible.
                super.setResource(resource)
                callback?.onHideLoading()
            }
        })
    }

    override fun loadFolderImage(context: Context, url: String, imageView: ImageView) {
        // Folder covers are decoded at 180×180 px and cropped to fill, which keeps memory small
        // for many small thumbnails.
        Glide.with(context).asBitmap().load(url).override(180, 180).centerCrop().into(imageView)
    }

    override fun loadGridImage(context: Context, url: String, imageView: ImageView) {
        // Grid cells are decoded at 200×200 px and cropped to fill in the same way.
        Glide.with(context).load(url).override(200, 200).centerCrop().into(imageView)
    }
}
