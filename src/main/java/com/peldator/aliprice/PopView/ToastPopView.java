/*
 * Shows a positioned, toast-like popup with the given text and dismisses it three seconds after it
 * is created.
 */
package com.peldator.aliprice.PopView;

import android.content.Context;
import android.widget.TextView;

import com.peldator.aliprice.R;
import com.lxj.xpopup.core.PositionPopupView;

public class ToastPopView extends PositionPopupView {
    private Context mcontext;
    private String content;
    public ToastPopView(Context context, String str) {
        super(context);
        this.mcontext=context;
        this.content=str;
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.custom_toast_view;
    }

    @Override
    public void onCreate(){
        super.onCreate();
        TextView tv=(TextView)findViewById(R.id.tv_toast_clear);
        tv.setText(content);
        // A 3000 ms timer started in onCreate; nothing else in this class closes the popup.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, 3000);
    }
}
