/*
 * Loads an image into an ImageView through Glide, with overloads for a string URL and for an
 * integer resource. Each overload routes to one of two full versions, which set a placeholder
 * shown while loading and an error image shown on failure.
 */
package com.peldator.aliprice.utils

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.peldator.aliprice.R

object ImageLoadUtils {

    /**
     * Uses the same resource as both the placeholder and the error image.
     */
    fun load(context: Context,
             url: String?,
             resourceId: Int,
             imageView: ImageView) {
        load(context, url, resourceId, resourceId, imageView)
    }

    fun load(context: Context,
             url: String?,
             resourceId: Int, errorResourceId: Int, imageView: ImageView) {
        Glide.with(context)
            .load(url)
            .apply(
                RequestOptions()
                    .placeholder(resourceId)
                    .error(errorResourceId)
            )
            .into(imageView)
    }

    /**
     * Uses R.mipmap.default_image for both the placeholder and the error image.
     */
    fun load(context: Context,
             url: String?,
             imageView: ImageView) {
        load(context, url, R.mipmap.default_image, R.mipmap.default_image, imageView)
    }


    /**
     * Integer-resource version of the string overload, with the same default image for both
     * states.
     */
    fun load(
        context: Context,
        url: Int?,
        imageView: ImageView
    ) {
        load(
            context,
            url,
            R.mipmap.default_image,
            R.mipmap.default_image,
            imageView
        )
    }

    fun load(
        context: Context,
        url: Int?,
        resourceId: Int,
        imageView: ImageView
    ) {
        load(
            context,
            url,
            resourceId,
            resourceId,
            imageView
        )
    }

    fun load(
        context: Context,
        url: Int?,
        resourceId: Int,
        errorResourceId: Int,
        imageView: ImageView
    ) {
        // Glide.with ties the request to the lifecycle of the given context.
        Glide.with(context)
            .load(url)
            .apply(
                RequestOptions()
                    .placeholder(resourceId)
                    .error(errorResourceId)
            )
            .into(imageView)
    }

}
