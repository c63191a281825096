package com.peldator.aliprice.Utils;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;

import com.peldator.aliprice.PopView.SameFilterToastPopView;
import com.peldator.aliprice.PopView.ToastPopView;
import com.peldator.aliprice.R;
import com.lxj.xpopup.core.BasePopupView;

import m9.c_2;

import n9.b_2;

public class CustomToastUtil {

    public static void showToast(Context context, String messageString){
        c_2 popupInfo = new c_2();
        popupInfo.h = ScreenUtils.getScreenWidth(context);
        popupInfo.l = b_2.Top;
        popupInfo.c = true;
        popupInfo.d = false;
        popupInfo.q = (int) context.getResources().getDimension(R.dimen.dimen_64);
        popupInfo.t = true;
        BasePopupView toastView = new ToastPopView(context,messageString);
        toastView.popupInfo = popupInfo;
        toastView.show();
    }

    public static void showCenterToast(Context context, String messageString){
        Rect targetTextWidth = new Rect();
        Paint paint = new Paint();
        paint.getTextBounds(messageString, 0, messageString.length(), targetTextWidth);

        int textWidth = targetTextWidth.width();
        int toastWidth = textWidth + (int) context.getResources().getDimension(R.dimen.dimen_74);

        int offsetX = (ScreenUtils.getScreenWidth(context) - toastWidth) / 2;

        c_2 popupInfo = new c_2();
        popupInfo.h = ScreenUtils.getScreenWidth(context);
        popupInfo.c = true;
        popupInfo.q = ScreenUtils.getScreenHeight(context) / 2;
        popupInfo.p = offsetX;
        popupInfo.d = false;
        popupInfo.t = true;
        BasePopupView toastView = new SameFilterToastPopView(context, messageString);
        toastView.popupInfo = popupInfo;
        toastView.show();
    }
}
