package com.peldator.aliprice.Tools;

import android.content.Context;
import android.widget.ImageView;

import b2.g_2;
import b2.m_2;

import b4.b_2;

import com.bumptech.glide.n_2;
import com.peldator.aliprice.R;

import k2.i_2;
import k2.l_2;
import k2.y_2;

import u8.a_2;

/**
 * One shared loader instance is handed out through createGlideEngine.
 */
public class GlideEngine implements a_2 {
    /**
     * Holder idiom: the JVM builds the instance once, on first access to InstanceHolder, under
     * class-initialisation locking, so no explicit synchronisation is needed.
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
        // When this check on the context fails, nothing is loaded and imageView keeps what it
        // showed before.
        if (!b_2.c(context)) {
            return;
        }
        com.bumptech.glide.b_2.c(context)
                .c(context)
                .o(url)
                .i(maxWidth, maxHeight)
                .E(imageView);
    }

    @Override
    public void loadImage(Context context, String url, ImageView imageView) {
        if (!b_2.c(context)) {
            return;
        }
        com.bumptech.glide.b_2.c(context)
                .c(context)
                .o(url)
                .E(imageView);
    }

    @Override
    public void loadAlbumCover(Context context, String url, ImageView imageView) {
        if (!b_2.c(context)) {
            return;
        }
        // Uses a fixed 180 by 180 here, whatever the size of the view.
        n_2 request = com.bumptech.glide.b_2.c(context)
                .c(context)
                .f()
                .H(url)
                .i(180, 180)
                .r().u(new g_2<m_2>(new i_2(), new y_2()), true)
                .j(R.mipmap.ps_ic_placeholder);
        request.E(imageView);
    }

    @Override
    public void loadGridImage(Context context, String url, ImageView imageView) {
        if (!b_2.c(context)) {
            return;
        }
        n_2 request = com.bumptech.glide.b_2.c(context)
                .c(context)
                .o(url)
                .i(200, 200)
                .x(l_2.c, new i_2())
                .j(R.mipmap.ps_ic_placeholder);
        request.E(imageView);
    }

    @Override
    public void pauseRequests(Context context) {
        // Unlike the load methods, pause and resume run without the context check.
        com.bumptech.glide.b_2.c(context).c(context).p();
    }

    @Override
    public void resumeRequests(Context context) {
        com.bumptech.glide.b_2.c(context).c(context).q();
    }
}
