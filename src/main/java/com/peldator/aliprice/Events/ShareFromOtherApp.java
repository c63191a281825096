/*
 * Carries an item bean and an error message string, both set through the constructor.
 */
package com.peldator.aliprice.Events;

import com.peldator.aliprice.Beans.SearchItemBean;

public class ShareFromOtherApp {
    public SearchItemBean itemBean;
    public String errMsg;

    public ShareFromOtherApp(SearchItemBean itemBean, String errMsg) {
        this.itemBean = itemBean;
        this.errMsg = errMsg;
    }
}
