/*
 * Shows, hides or toggles the soft keyboard through the input method service reached from a view's
 * context; each method does nothing when that service is unavailable.
 */
package com.peldator.aliprice.Utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtils {

    /**
     * 隐藏键盘
     */
    public static void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // The window token ties the request to the view's window, and flag 0 puts no condition
            // on hiding.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 显示键盘
     */
    public static void showKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Focus comes first because the input method opens for the view that holds focus.
            view.requestFocus();
            imm.showSoftInput(view, 0);
        }
    }


    /**
     * 显示/隐藏软键盘
     */
    public static void toggleSoftInput(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Flips the keyboard between shown and hidden without reference to this view.
            imm.toggleSoftInput(0, 0);
        }
    }


}
