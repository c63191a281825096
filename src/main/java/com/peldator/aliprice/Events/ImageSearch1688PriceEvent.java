/*
 * Carries an integer select tag plus low and high price bounds, kept as strings and set through
 * the constructor.
 */
package com.peldator.aliprice.Events;

public class ImageSearch1688PriceEvent {
    public int selectTag;
    public String lowPrice;
    public String highPrice;

    public ImageSearch1688PriceEvent(int selectTag, String lowPrice, String highPrice) {
        this.selectTag = selectTag;
        this.lowPrice = lowPrice;
        this.highPrice = highPrice;
    }
}
