/*
 * Carries one boolean status, set once through the constructor.
 */
package com.peldator.aliprice.Events;

public class CopyLinkButtonSelectEvent {
    public boolean status;

    public CopyLinkButtonSelectEvent(boolean status) {
        this.status = status;
    }
}
