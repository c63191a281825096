/*
 * Reads and clears the system clipboard through the application context. getPasteString returns
 * the text of the first item of the primary clip, or "" when there is none. clearPasteBoard
 * replaces the primary clip with an empty plain-text clip.
 */
package com.peldator.aliprice.Utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.peldator.aliprice.Base.MyApplication;

import org.apache.commons.lang3.StringUtils;

public class ClipBoardUtil {
    public static String getPasteString(){
        ClipboardManager clipboardManager = (ClipboardManager) MyApplication.getAppContext().getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboardManager != null){
            if (clipboardManager.hasPrimaryClip()){
                int count = clipboardManager.getPrimaryClip().getItemCount();
                if (count > 0){
                    ClipData.Item item = clipboardManager.getPrimaryClip().getItemAt(0);
                    // A clip item can hold a URI or an intent instead of text; in that case
                    // getText is null and the method falls through to "".
                    CharSequence text = item.getText();
                    String string = text == null ? "" : text.toString();
                    if (!StringUtils.isEmpty(string)){
                        return string;
                    }
                }
            }
        }
        return "";
    }

    public static void clearPasteBoard(){
        ClipboardManager clipboardManager = (ClipboardManager) MyApplication.getAppContext().getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboardManager != null){
            if (clipboardManager.getPrimaryClip() != null){
                // The existing clip is set back first, and then overwritten with an empty one just
                // below.
                clipboardManager.setPrimaryClip(clipboardManager.getPrimaryClip());
            }
            clipboardManager.setPrimaryClip(ClipData.newPlainText("",""));
        }
    }
}
