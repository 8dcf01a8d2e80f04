package com.lanvelio.mum.common.base;

/**
 * Parsed-bean callback for the BaseApiResponseR envelope: code 0 goes to onBeanSuccess, any other
 * code to onBeanFailure, as MyBaseHttpRequestCallback decides.
 */
public class MyBaseHttpRequestCallbackR<T extends BaseApiResponseR> extends MyBaseHttpRequestCallback<T> {
}
