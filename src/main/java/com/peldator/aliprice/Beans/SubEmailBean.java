/*
 * Holds sub_email, sub_status and email as Strings, set by the constructor and open to direct
 * change afterwards.
 */
package com.peldator.aliprice.Beans;

public class SubEmailBean {
    public String sub_email;
    public String sub_status;
    public String email;
    public SubEmailBean(String sub_email, String sub_status, String email) {
        this.sub_email = sub_email;
        this.sub_status = sub_status;
        this.email = email;
    }
}
