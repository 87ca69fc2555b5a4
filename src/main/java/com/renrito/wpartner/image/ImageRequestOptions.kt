/*
 * Glide request options that can only be created through Builder, fixing the disk cache strategy,
 * memory cache use and downsampling once, at construction.
 */
package com.renrito.wpartner.image

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy
import com.bumptech.glide.request.RequestOptions

class ImageRequestOptions private constructor(builder: Builder) : RequestOptions() {
    init {
        diskCacheStrategy(builder.diskCacheStrategy)
        // The flag is inverted: useMemoryCache true becomes skipMemoryCache(false).
        skipMemoryCache(!builder.useMemoryCache)
        set(DownsampleStrategy.OPTION, builder.downsampleStrategy)
        placeholder(0)
        error(0)
    }

    class Builder constructor(val useMemoryCache: Boolean, val diskCacheStrategy: DiskCacheStrategy) {
        /**
         * Always DEFAULT, since the builder offers no way to change it.
         */
        val downsampleStrategy: DownsampleStrategy = DownsampleStrategy.DEFAULT
        fun build(): ImageRequestOptions = ImageRequestOptions(this)
    }
}
