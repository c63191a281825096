/*
 * Implements the picture library's ImageEngine by delegating every load to Glide. A single shared
 * instance is created by a holder class on the first call to createGlideEngine, because the JVM
 * initialises that class only once and guards the initialisation. Each load method first asks
 * ActivityCompatHelper whether the context can accept a request and returns without loading if
 * not. pauseRequests and resumeRequests pass straight to Glide's request manager for the context.
 */
package com.peldator.aliprice.Tools;

import android.content.Context;
import android.widget.ImageView;

import android.graphics.Bitmap;

import com.luck.picture.lib.utils.ActivityCompatHelper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.peldator.aliprice.R;

import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import com.luck.picture.lib.engine.ImageEngine;

public class GlideEngine implements ImageEngine {
    /**
     * Holder idiom: instance is built when this class is first touched, which happens only through
     * createGlideEngine.
     */
    public static final class InstanceHolder {
        public static final GlideEngine instance = new GlideEngine();

        private InstanceHolder() {
        }
    }

    public static GlideEngine createGlideEngine() {
        return InstanceHolder.instance;
    }

    @Override
    public void loadImage(Context context, ImageView imageView, String url, int maxWidth, int maxHeight) {
        // If the helper rejects the context, no request starts and the view is left unchanged.
        if (!ActivityCompatHelper.assertValidRequest(context)) {
            return;
        }
        Glide.with(context)
                .load(url)
                .override(maxWidth, maxHeight)
                .into(imageView);
    }

    @Override
    public void loadImage(Context context, String url, ImageView imageView) {
        if (!ActivityCompatHelper.assertValidRequest(context)) {
            return;
        }
        Glide.with(context)
                .load(url)
                .into(imageView);
    }

    @Override
    public void loadAlbumCover(Context context, String url, ImageView imageView) {
        if (!ActivityCompatHelper.assertValidRequest(context)) {
            return;
        }
        // The bitmap is requested at 180x180 and sizeMultiplier 0.5 halves that to 90x90. The
        // image is centre-cropped before the 8 px corners are rounded, so the corners fall on the
        // final square. The placeholder shows until the load finishes.
        RequestBuilder request = Glide.with(context)
                .asBitmap()
                .load(url)
                .override(180, 180)
                .sizeMultiplier(0.5f).transform(new MultiTransformation<Bitmap>(new CenterCrop(), new RoundedCorners(8)))
                .placeholder(R.mipmap.ps_ic_placeholder);
        request.into(imageView);
    }

    @Override
    public void loadGridImage(Context context, String url, ImageView imageView) {
        if (!ActivityCompatHelper.assertValidRequest(context)) {
            return;
        }
        // Grid cells decode at 200x200 and are cropped to fill the view, with the same placeholder
        // as album covers.
        RequestBuilder request = Glide.with(context)
                .load(url)
                .override(200, 200)
                .centerCrop()
                .placeholder(R.mipmap.ps_ic_placeholder);
        request.into(imageView);
    }

    @Override
    public void pauseRequests(Context context) {
        // Unlike the load methods, pausing and resuming skip the context check.
        Glide.with(context).pauseRequests();
    }

    @Override
    public void resumeRequests(Context context) {
        Glide.with(context).resumeRequests();
    }
}
