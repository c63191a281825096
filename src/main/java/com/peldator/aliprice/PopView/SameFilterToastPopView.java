/*
 * Shows a positioned popup whose text view displays the string given to the constructor, then
 * closes it on its own three seconds after creation, with no button needed.
 */
package com.peldator.aliprice.PopView;

import android.content.Context;
import android.widget.TextView;

import com.peldator.aliprice.R;
import com.lxj.xpopup.core.PositionPopupView;

public class SameFilterToastPopView extends PositionPopupView {
    private Context mcontext;
    private String content;
    public SameFilterToastPopView(Context context, String str) {
        super(context);
        this.mcontext = context;
        this.content = str;
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.popview_same_filter_toast;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        TextView tv = (TextView) findViewById(R.id.ToastMessage_tv);
        tv.setText(this.content);
        // The 3000 ms timer starts in onCreate, so the message stays up about three seconds and
        // then dismiss runs.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, 3000L);
    }
}
