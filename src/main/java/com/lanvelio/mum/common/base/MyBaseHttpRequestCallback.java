package com.lanvelio.mum.common.base;

import okhttpfinal.BaseHttpRequestCallback;

/**
 * Parsed-bean callback: a body whose code is 0 goes to onBeanSuccess, any other code to
 * onBeanFailure with the parsed bean (so its msg can be shown). A body that could not be parsed
 * into the bean never gets here: the base callback reports it through onFailure.
 */
public class MyBaseHttpRequestCallback<T extends BaseApiResponse> extends BaseHttpRequestCallback<T> {

    @Override
    protected void onSuccess(T t) {
        super.onSuccess(t);
        // Any non-zero code, negative too, counts as failure. Both hooks do nothing unless
        // overridden.
        if (t.getCode() == 0) {
            onBeanSuccess(t);
        } else {
            onBeanFailure(t);
        }
    }

    public void onBeanSuccess(T t) {
    }

    public void onBeanFailure(T t) {
    }
}
