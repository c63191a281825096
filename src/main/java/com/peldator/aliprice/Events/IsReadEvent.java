/*
 * Carries one boolean status, set once through the constructor.
 */
package com.peldator.aliprice.Events;

public class IsReadEvent {
    public boolean status;

    public IsReadEvent(boolean status) {
        this.status = status;
    }
}
