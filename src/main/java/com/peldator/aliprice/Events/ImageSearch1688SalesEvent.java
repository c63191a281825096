/*
 * Carries one integer select tag, set through the constructor.
 */
package com.peldator.aliprice.Events;

public class ImageSearch1688SalesEvent {
    public int selectTag;

    public ImageSearch1688SalesEvent(int selectTag) {
        this.selectTag = selectTag;
    }
}
