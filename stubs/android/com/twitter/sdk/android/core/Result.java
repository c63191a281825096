// Stand-in for Twitter Kit (a sign-in service no machine here reaches): what a call hands back.
package com.twitter.sdk.android.core;

public class Result<T> {
    public final T data;

    public Result(T data) {
        this.data = data;
    }
}
