/*
 * Gives PictureSelector an ImageEngine in which every load method passes its url to show, and show
 * sets it straight on the ImageView. No caching or resizing is done, and no completion callback is
 * called.
 */
package com.cm.messing.tools

import android.content.Context
import android.net.Uri
import android.widget.ImageView
import com.luck.picture.lib.engine.ImageEngine
import com.luck.picture.lib.listener.OnImageCompleteCallback
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView

object ImageEngineProvider {
    /** PictureSelector's image loader: each path or content Uri is shown in its ImageView. */
    fun createImageEngine(): ImageEngine = object : ImageEngine {
        override fun loadImage(context: Context, url: String, imageView: ImageView) = show(url, imageView)

        override fun loadImage(context: Context, url: String, imageView: ImageView,
                               longImageView: SubsamplingScaleImageView?, callback: OnImageCompleteCallback?) =
            show(url, imageView)

        override fun loadFolderImage(context: Context, url: String, imageView: ImageView) = show(url, imageView)

        override fun loadGridImage(context: Context, url: String, imageView: ImageView) = show(url, imageView)
    }

    private fun show(url: String, imageView: ImageView) {
        // A content Uri is opened through the content resolver. A plain path parses to a Uri with
        // no scheme, and setImageURI opens that as a file. The decode runs on the calling thread.
        imageView.setImageURI(Uri.parse(url))
    }
}
