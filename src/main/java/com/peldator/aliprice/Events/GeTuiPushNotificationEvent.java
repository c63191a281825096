/*
 * Carries one string payload named data, set through the constructor.
 */
package com.peldator.aliprice.Events;

public class GeTuiPushNotificationEvent {

    public String data;

    public GeTuiPushNotificationEvent(String data) {
        this.data = data;
    }
}
