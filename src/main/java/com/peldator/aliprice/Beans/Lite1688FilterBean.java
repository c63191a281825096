/*
 * Holds an int titleStr, a String paramStr and an int status, all given through the constructor.
 */
package com.peldator.aliprice.Beans;

public class Lite1688FilterBean {
    public int titleStr;
    public String paramStr;
    public int status;

    public Lite1688FilterBean(int titleStr, String paramStr, int status) {
        this.titleStr = titleStr;
        this.paramStr = paramStr;
        this.status = status;
    }
}
