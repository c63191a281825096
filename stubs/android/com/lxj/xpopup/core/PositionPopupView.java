// Stand-in for XPopup (not served): a popup whose content starts at the PopupInfo's offsetX and offsetY
// from the host's top left.
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;

public class PositionPopupView extends BasePopupView {

    public PositionPopupView(Context context) {
        super(context);
    }

    @Override
    protected void placeContent(LayoutParams params) {
        params.gravity = Gravity.TOP | Gravity.START;
        params.leftMargin = info().offsetX;
        params.topMargin = info().offsetY;
    }
}
