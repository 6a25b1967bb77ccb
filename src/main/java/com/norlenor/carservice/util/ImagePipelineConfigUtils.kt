package com.norlenor.carservice.util

import android.content.Context
import android.net.Uri
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.common.ResizeOptions
import com.facebook.imagepipeline.core.ImagePipelineConfig
import com.facebook.imagepipeline.core.MemoryChunkType
import com.facebook.imagepipeline.request.ImageRequestBuilder

object ImagePipelineConfigUtils {
    /**
     * Fresco's set-up: large pictures are decoded at a reduced size, and no native code or memory
     * is used.
     */
    fun getDefaultImagePipelineConfig(context: Context): ImagePipelineConfig {
        return ImagePipelineConfig.newBuilder(context)
            .setDownsampleEnabled(true)
            .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
            .experiment().setNativeCodeDisabled(true)
            .build()
    }

    /**
     * Shows url in view, decoded at no more than width x height; an empty url shows the
     * placeholder.
     */
    fun setImgForWh(view: SimpleDraweeView, url: String?, width: Int, height: Int) {
        if (url.isNullOrEmpty()) {
            view.setImageURI(null as Uri?)
            return
        }
        val request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
            .setResizeOptions(ResizeOptions(width, height))
            .build()
        view.controller = Fresco.newDraweeControllerBuilder()
            .setOldController(view.controller)
            .setImageRequest(request)
            .build()
    }
}
