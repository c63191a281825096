/*
 * Carries three strings, eventCategory, event and eventTag, which are exposed both as public
 * fields and through matching getters and setters.
 */
package com.peldator.aliprice.Beans;

// 定义 Google 事件结构体
public class GoogleEventBean {
    public String eventCategory, event, eventTag;

    /**
     * Arguments go in the order category, event, tag. All three are Strings, so a wrong order
     * compiles and goes unnoticed.
     */
    public GoogleEventBean(String eventCategory, String event, String eventTag) {
        this.eventCategory = eventCategory;
        this.event = event;
        this.eventTag = eventTag;
    }

    public String getEvent() {
        return event;
    }

    public String getEventCategory() {
        return eventCategory;
    }

    public String getEventTag() {
        return eventTag;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public void setEventCategory(String eventCategory) {
        this.eventCategory = eventCategory;
    }

    public void setEventTag(String eventTag) {
        this.eventTag = eventTag;
    }
}
