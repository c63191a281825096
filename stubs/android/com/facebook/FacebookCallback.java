// Stand-in for the Facebook SDK (a sign-in service no machine here reaches): the result of a sign-in.
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
