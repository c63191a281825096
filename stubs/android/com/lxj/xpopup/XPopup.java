// Stand-in for XPopup (not served): Builder(context).hasStatusBarShadow(..).popupPosition(..).asCustom(popup)
// hands the settings to a popup view, whose show() puts it over the activity's content.
package com.lxj.xpopup;

import android.content.Context;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.core.PopupInfo;
import com.lxj.xpopup.enums.PopupPosition;

public class XPopup {

    public static class Builder {
        private final Context context;
        private final PopupInfo popupInfo = new PopupInfo();

        public Builder(Context context) {
            this.context = context;
        }

        /** true: the popup and its shade also cover the status bar. */
        public Builder hasStatusBarShadow(boolean statusBarShadow) {
            popupInfo.hasStatusBarShadow = statusBarShadow;
            return this;
        }

        public Builder popupPosition(PopupPosition position) {
            popupInfo.popupPosition = position;
            return this;
        }

        public BasePopupView asCustom(BasePopupView popupView) {
            popupView.popupInfo = popupInfo;
            return popupView;
        }
    }
}
