/*
 * Carries an item, an error message and a source activity name, all passed to the constructor and
 * kept in public fields.
 */
package com.peldator.aliprice.Events;

import com.peldator.aliprice.Beans.SearchItemBean;

public class CopyLinkUrlEvent {
    public SearchItemBean itemBean;
    public String errMsg;
    public String fromActivity;

    public CopyLinkUrlEvent(SearchItemBean itemBean, String errMsg, String fromActivity) {
        this.itemBean = itemBean;
        this.errMsg = errMsg;
        this.fromActivity = fromActivity;
    }
}
