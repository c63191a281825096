/*
 * Carries one name string, set once through the constructor.
 */
package com.peldator.aliprice.Events;

public class ImageSearchShopeeEvent {
    public String shopeeName;

    public ImageSearchShopeeEvent(String shopeeName) {
        this.shopeeName = shopeeName;
    }
}
