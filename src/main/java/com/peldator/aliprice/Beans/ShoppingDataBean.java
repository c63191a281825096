/*
 * Plain field holder with no constructor, so every field starts null or 0 until assigned.
 */
package com.peldator.aliprice.Beans;

public class ShoppingDataBean {
    public int shoppingIcon;
    public String shoppingName;
    public String[] adid; //商家所对应的adid
    public String[] appName; //应用的包名
    public String appSchemeUrl; //自动跳转到app的Url
    public String webUrl; //自动跳转到web的Url
}
