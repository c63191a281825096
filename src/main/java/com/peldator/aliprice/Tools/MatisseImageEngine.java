/*
 * Loads content Uris into ImageViews through Glide for an image picker. The thumbnail methods
 * decode a still bitmap at a square resize size and centre-crop it, so a GIF thumbnail is shown as
 * a single frame. The full-size methods load at high priority and scale to fit inside the view,
 * and only loadGifImage keeps GIF animation.
 */
package com.peldator.aliprice.Tools;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

import com.bumptech.glide.request.RequestOptions;

public class MatisseImageEngine {

    /**
     * Always reports GIF support, since loadGifImage can play animated GIFs.
     */
    public boolean supportAnimatedGif() {
        return true;
    }

    public void loadThumbnail(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri) {
        RequestBuilder request = Glide.with(context)
                .asBitmap()
                .load(uri)
                .apply(new RequestOptions())
                .override(resize, resize)
                .placeholder(placeholder)
                .centerCrop();
        request.into(imageView);
    }

    /**
     * Same request as loadThumbnail: asBitmap decodes one still frame, so the GIF is not animated
     * in the thumbnail.
     */
    public void loadGifThumbnail(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri) {
        RequestBuilder request = Glide.with(context)
                .asBitmap()
                .load(uri)
                .apply(new RequestOptions())
                .override(resize, resize)
                .placeholder(placeholder)
                .centerCrop();
        request.into(imageView);
    }

    /**
     * No override is set here, so Glide sizes the decode to the ImageView's measured size before
     * fitCenter scales it inside.
     */
    public void loadImage(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri) {
        RequestManager gildeRequestManager = Glide.with(context);
        // request builder that decodes into a Drawable
        RequestBuilder request = gildeRequestManager.as(Drawable.class)
                .load(uri)
                .apply(new RequestOptions())
                .priority(Priority.HIGH)
                .fitCenter();
        request.into(imageView);
    }

    public void loadGifImage(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri) {
        RequestManager gildeRequestManager = Glide.with(context);
        // request builder that decodes into an animated GIF drawable
        RequestBuilder request = gildeRequestManager.asGif()
                .load(uri)
                .apply(new RequestOptions())
                .override(resizeX, resizeY)
                .priority(Priority.HIGH)
                .fitCenter();
        request.into(imageView);
    }
}
