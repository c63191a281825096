/*
 * Shows short messages as auto-dismissing popups built on XPopup. Both methods fill a PopupInfo
 * with no shadow, auto-dismiss and destroy-on-dismiss, then attach it to a custom popup view
 * before show(). They differ in placement: showToast places the popup at the top, and
 * showCenterToast at mid-screen.
 */
package com.peldator.aliprice.Utils;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;

import com.peldator.aliprice.PopView.SameFilterToastPopView;
import com.peldator.aliprice.PopView.ToastPopView;
import com.peldator.aliprice.R;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.core.PopupInfo;
import com.lxj.xpopup.enums.PopupPosition;

public class CustomToastUtil {

    public static void showToast(Context context, String messageString){
        PopupInfo popupInfo = new PopupInfo();
        popupInfo.maxWidth = ScreenUtils.getScreenWidth(context);
        popupInfo.popupPosition = PopupPosition.Top;
        popupInfo.autoDismiss = true;
        popupInfo.hasShadowBg = false;
        // Pushes the toast down by the dimen_64 resource, converted to pixels.
        popupInfo.offsetY = (int) context.getResources().getDimension(R.dimen.dimen_64);
        popupInfo.isDestroyOnDismiss = true;
        BasePopupView toastView = new ToastPopView(context,messageString);
        toastView.popupInfo = popupInfo;
        toastView.show();
    }

    /**
     * Positions the popup manually. It measures the message with a default Paint, adds the
     * dimen_74 padding and centres horizontally. For example, with a 1080-pixel screen, 300-pixel
     * text and 100-pixel padding, the toast is 400 wide and offsetX is (1080-400)/2 = 340.
     */
    public static void showCenterToast(Context context, String messageString){
        Rect targetTextWidth = new Rect();
        Paint paint = new Paint();
        paint.getTextBounds(messageString, 0, messageString.length(), targetTextWidth);

        int textWidth = targetTextWidth.width();
        int toastWidth = textWidth + (int) context.getResources().getDimension(R.dimen.dimen_74);

        int offsetX = (ScreenUtils.getScreenWidth(context) - toastWidth) / 2;

        PopupInfo popupInfo = new PopupInfo();
        popupInfo.maxWidth = ScreenUtils.getScreenWidth(context);
        popupInfo.autoDismiss = true;
        // The top offset is half the screen height, so the popup's top edge, not its centre, sits
        // at mid-screen.
        popupInfo.offsetY = ScreenUtils.getScreenHeight(context) / 2;
        popupInfo.offsetX = offsetX;
        popupInfo.hasShadowBg = false;
        popupInfo.isDestroyOnDismiss = true;
        BasePopupView toastView = new SameFilterToastPopView(context, messageString);
        toastView.popupInfo = popupInfo;
        toastView.show();
    }
}
