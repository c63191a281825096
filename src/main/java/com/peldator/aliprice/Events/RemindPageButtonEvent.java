/*
 * Carries a flag saying whether the email button was chosen, two float price thresholds and an
 * integer tracker time, all set through the constructor.
 */
package com.peldator.aliprice.Events;

public class RemindPageButtonEvent {
    public boolean isEmailButton;
    public float whenPrice;
    public float orPrice;
    public int trackerTime;

    public RemindPageButtonEvent(boolean isEmailButton, float whenPrice, float orPrice, int trackerTime) {
        this.isEmailButton = isEmailButton;
        this.whenPrice = whenPrice;
        this.orPrice = orPrice;
        this.trackerTime = trackerTime;
    }
}
