// Stand-in for XPopup (not served): a popup that opens under its PopupInfo's atView (over it with
// PopupPosition.Top), the width of the screen, its shade covering only the part of the screen on that side,
// so the view it hangs from stays in reach.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.enums.PopupPosition;

public class PartShadowPopupView extends BasePopupView {

    public PartShadowPopupView(Context context) {
        super(context);
    }

    @Override
    protected void placeContent(LayoutParams params) {
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.gravity = info().popupPosition == PopupPosition.Top ? Gravity.BOTTOM : Gravity.TOP;
    }

    @Override
    protected LayoutParams placeShade(ViewGroup host) {
        LayoutParams params = super.placeShade(host);
        View atView = info().atView;
        if (atView != null) {
            int[] at = new int[2];
            int[] in = new int[2];
            atView.getLocationInWindow(at);
            host.getLocationInWindow(in);
            if (info().popupPosition == PopupPosition.Top) {
                params.bottomMargin = Math.max(0, in[1] + host.getHeight() - at[1]);
            } else {
                params.topMargin = Math.max(0, at[1] + atView.getHeight() - in[1]);
            }
        }
        return params;
    }
}
