// Stand-in for XPopup (not served): a drawer popup, its content the full height of the screen at the left
// edge, or at the right with PopupPosition.Right; its layout's root sets the width.
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;

import com.lxj.xpopup.enums.PopupPosition;

public abstract class DrawerPopupView extends BasePopupView {

    public DrawerPopupView(Context context) {
        super(context);
    }

    @Override
    protected void placeContent(LayoutParams params) {
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        params.gravity = info().popupPosition == PopupPosition.Right ? Gravity.END : Gravity.START;
    }
}
