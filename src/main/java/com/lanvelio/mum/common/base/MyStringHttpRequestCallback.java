/*
 * Splits OkHttpFinal string responses into business success or failure by reading the code and msg
 * fields from the response body.
 */
package com.lanvelio.mum.common.base;

import com.lanvelio.mum.utils.Utils;

import okhttpfinal.StringHttpRequestCallback;

public class MyStringHttpRequestCallback extends StringHttpRequestCallback {

    @Override
    protected void onSuccess(String content) {
        super.onSuccess(content);
        //业务异常(自定义)
        if (content.contains("code")) {
            // Code 0 passes the whole body to onStringSuccess, and any other code passes the msg
            // text to onStringFailure; parseInt throws if the code is not numeric.
            int errcode = Integer.parseInt(Utils.getStateCode(content, "code"));
            String err = Utils.getStateCode(content, "msg");
            if (errcode == 0) {
                onStringSuccess(content);
            } else {
                onStringFailure(err);
            }
        } else {
            onStringFailure("err");
        }

    }

    public void onStringSuccess(String content) {
    }

    public void onStringFailure(String err) {
    }
}
