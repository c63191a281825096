package com.peldator.aliprice.Tools;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.j_2;
import com.bumptech.glide.n_2;
import com.bumptech.glide.o_2;

import k2.i_2;
import k2.l_2;
import k2.q_2;

import o2.c_2;

import s2.h_2;

public class MatisseImageEngine {

    /**
     * Always true, whatever the device or the image.
     */
    public boolean supportAnimatedGif() {
        return true;
    }

    public void loadThumbnail(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri) {
        n_2 request = com.bumptech.glide.b_2.c(context)
                .c(context)
                .f()
                .H(uri)
                .A(new h_2())
                .i(resize, resize)
                .k(placeholder)
                .x(l_2.c, new i_2());
        request.E(imageView);
    }

    /**
     * Builds the same request, step for step, as loadThumbnail, so both behave alike for the same
     * arguments.
     */
    public void loadGifThumbnail(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri) {
        n_2 request = com.bumptech.glide.b_2.c(context)
                .c(context)
                .f()
                .H(uri)
                .A(new h_2())
                .i(resize, resize)
                .k(placeholder)
                .x(l_2.c, new i_2());
        request.E(imageView);
    }

    public void loadImage(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri) {
        o_2 gildeRequestManager = com.bumptech.glide.b_2.c(context).c(context);
        // request builder that decodes into a Drawable
        n_2 request = new n_2<>(gildeRequestManager.b, gildeRequestManager, Drawable.class, gildeRequestManager.c)
                .H(uri)
                .A(new h_2())
                .l(j_2.HIGH)
                .n(l_2.a, new q_2(), true);
        request.E(imageView);
    }

    /**
     * Differs from loadImage in the decode class and in passing resizeX and resizeY on to the
     * request.
     */
    public void loadGifImage(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri) {
        o_2 gildeRequestManager = com.bumptech.glide.b_2.c(context).c(context);
        // request builder that decodes into an animated GIF drawable
        n_2 request = new n_2<>(gildeRequestManager.b, gildeRequestManager, c_2.class, gildeRequestManager.c)
                .A(o_2.m)
                .H(uri)
                .A(new h_2())
                .i(resizeX, resizeY)
                .l(j_2.HIGH)
                .n(l_2.a, new q_2(), true);
        request.E(imageView);
    }
}
