// Stand-in for XPopup (not served): the settings of one popup, which callers write straight into its fields
// (or XPopup.Builder fills) before show(). A width or height of 0 sets no limit.
package com.lxj.xpopup.core;

import android.view.View;

import com.lxj.xpopup.enums.PopupPosition;

public class PopupInfo {
    public Boolean isDismissOnBackPressed = true;
    public Boolean isDismissOnTouchOutside = true;
    /** Kept for the callers: only the library's own list popups dismiss themselves on a pick. */
    public Boolean autoDismiss = true;
    /** false: no dark shade behind the popup. */
    public Boolean hasShadowBg = true;
    /** The view a part-shadow popup opens under (or over, with PopupPosition.Top). */
    public View atView;
    public int maxWidth;
    public int maxHeight;
    public PopupPosition popupPosition;
    /** Where a position popup's content starts, from the host's top left. */
    public int offsetX;
    public int offsetY;
    /** true: the popup and its shade also cover the status bar. */
    public Boolean hasStatusBarShadow = false;
    /** Kept for the callers: the popups here are not dragged. */
    public Boolean enableDrag = true;
    /** Kept for the callers: a dismissed popup here holds nothing that needs destroying. */
    public boolean isDestroyOnDismiss;
}
