/*
 * Declares an empty class whose type alone serves as a signal.
 */
package com.peldator.aliprice.Events;

public class BackToSettingViewEvent {
}
