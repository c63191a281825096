/*
 * Carries one integer status, set once through the constructor.
 */
package com.peldator.aliprice.Events;

public class PriceTabImageRefreshEvent {
    public int status;

    public PriceTabImageRefreshEvent(int status) {
        this.status = status;
    }
}
