/*
 * Pairs a title string with a value string; the public fields and the getters and setters give the
 * same unrestricted access, so either route can change them.
 */
package com.peldator.aliprice.Beans;

public class SettingListBean {

    public String titleStr;
    public String valueStr;

    public SettingListBean(String titleStr, String valueStr) {
        this.titleStr = titleStr;
        this.valueStr = valueStr;
    }

    public String getTitleStr() {
        return titleStr;
    }

    public String getValueStr() {
        return valueStr;
    }

    public void setTitleStr(String titleStr) {
        this.titleStr = titleStr;
    }

    public void setValueStr(String valueStr) {
        this.valueStr = valueStr;
    }
}
