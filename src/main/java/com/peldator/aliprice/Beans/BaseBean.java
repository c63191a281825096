package com.peldator.aliprice.Beans;

/**
 * The answer every backend call of the Java version gets: {"code", "errMsg", "data"}; code 200 is success.
 */
public class BaseBean<T> {
    public int code;
    public T data;
    public String errMsg;

    public int getCode() {
        return code;
    }

    public T getData() {
        return data;
    }
}
