/*
 * Passes each AndroidX activity result on to PersonalActivity's static result handler, casting the
 * object given at construction to PersonalActivity and the result object to ActivityResult.
 */
package com.peldator.aliprice.Pages.Personal;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import j0.ResultListener;

public final class PersonalActivityResultListener implements ActivityResultCallback, ResultListener {
    public final Object activity;

    public PersonalActivityResultListener(Object obj) {
        this.activity = obj;
    }

    @Override
    public final void onActivityResult(Object obj) {
        PersonalActivity.handleActivityResult((PersonalActivity) this.activity, (ActivityResult) obj);
    }
}
