/*
 * Carries one selected category id string, set through the constructor.
 */
package com.peldator.aliprice.Events;

public class ImageSearchCategoryEvent {
    public String selectedCid;

    public ImageSearchCategoryEvent(String selectedCid) {
        this.selectedCid = selectedCid;
    }
}
