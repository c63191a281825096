/*
 * Pairs a promotion_link String with a source_value String.
 */
package com.peldator.aliprice.Beans;

public class Promotion_linkBean {
    public String promotion_link, source_value;

    public Promotion_linkBean(String promotion_link, String source_value) {
        this.promotion_link = promotion_link;
        this.source_value = source_value;
    }
}
