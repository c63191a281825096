/*
 * Carries one selected filter value string, set through the constructor.
 */
package com.peldator.aliprice.Events;

public class ImageSearch1688FilterEvent {
    public String selectValue;

    public ImageSearch1688FilterEvent(String selectValue) {
        this.selectValue = selectValue;
    }
}
