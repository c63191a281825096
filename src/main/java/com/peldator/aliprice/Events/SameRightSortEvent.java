/*
 * Carries a web sites string and an integer sort tag, set through the constructor.
 */
package com.peldator.aliprice.Events;

public class SameRightSortEvent {
    public String webSites;
    public int sortByTag;

    public SameRightSortEvent(String webSites, int sortByTag) {
        this.webSites = webSites;
        this.sortByTag = sortByTag;
    }
}
