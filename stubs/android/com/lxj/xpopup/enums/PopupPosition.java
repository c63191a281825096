// Stand-in for XPopup (not served): the side a drawer popup opens from, or where a position or
// part-shadow popup goes.
package com.lxj.xpopup.enums;

public enum PopupPosition {
    Left, Right, Top, Bottom
}
