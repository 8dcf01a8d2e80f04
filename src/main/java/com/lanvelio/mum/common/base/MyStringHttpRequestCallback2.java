/*
 * Sends any non-empty response body unchanged to onStringSuccess, and a null or empty body to
 * onStringFailure, without parsing a code field; subclasses override both hooks.
 */
package com.lanvelio.mum.common.base;

import android.text.TextUtils;

import okhttpfinal.StringHttpRequestCallback;

public class MyStringHttpRequestCallback2 extends StringHttpRequestCallback {

    @Override
    protected void onSuccess(String content) {
        super.onSuccess(content);

        if (!TextUtils.isEmpty(content)) {
            onStringSuccess(content);
        } else {
            onStringFailure(content);
        }
    }

    public void onStringSuccess(String content) {
    }

    public void onStringFailure(String err) {
    }
}
