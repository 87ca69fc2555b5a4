/*
 * Starts an asynchronous Glide bitmap load of a URL path so the image is fetched into Glide's
 * caches ahead of use. The caller's object picks the Glide request manager, then the options are
 * locked and applied, and they also set the requested size. The returned FutureTarget lets the
 * caller wait for the load or cancel it.
 */
package com.renrito.wpartner.image

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy
import com.bumptech.glide.request.FutureTarget

object ImagePreloader {
    private val defaultDownsample: DownsampleStrategy = DownsampleStrategy.DEFAULT
    private val defaultDiskCache: DiskCacheStrategy = DiskCacheStrategy.AUTOMATIC

    /**
     * ImagePreloader
     *
     * 이미지 캐시를 위한 preloader
     * 비동기식으로 작동하므로 이미지 로딩 여부를 알고싶다면 paramhs의 target에 callback을 추가한다.
     *
     * @param context 메모리 생성에 필요한 context
     * @param path 이미지 path
     * @param options 여러가지 캐쉬 옵션들
     *
     * @return 현재 요청객체.
     */
    @JvmStatic
    fun preload(context: Any, path: String?, options: ImageRequestOptions): FutureTarget<Bitmap>? {
        if (path.isNullOrEmpty()) {
            return null
        }
        // A destroyed activity is swapped for its application context, because Glide will not
        // start loads for a destroyed activity. Any object that is not a Fragment, Activity or
        // View must be a Context, or the cast in the last branch throws.
        when (context) {
            is Fragment -> Glide.with(context)
            is FragmentActivity -> if (context.isDestroyed) Glide.with(context.applicationContext) else Glide.with(context)
            is Activity -> if (context.isDestroyed) Glide.with(context.applicationContext) else Glide.with(context)
            is View -> Glide.with(context)
            else -> Glide.with(context as Context)
        }?.run {
            this.asBitmap()?.run {
                val glideUrl = GlideUrl(path)
                options.lock()
                return this.apply(options).load(glideUrl).run {
                    // Both sizes must be positive to take effect. For example, 200 by 0 falls back
                    // to submit(), which loads the original size.
                    if (options.overrideWidth > 0 && options.overrideHeight > 0) {
                        this.submit(options.overrideWidth, options.overrideHeight)
                    } else {
                        this.submit()
                    }
                }
            }
        }
        return null
    }
}
