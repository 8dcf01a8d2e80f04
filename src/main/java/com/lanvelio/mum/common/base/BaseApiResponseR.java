package com.lanvelio.mum.common.base;

/**
 * Same envelope as BaseApiResponse, but the payload under the JSON key "data" is read through
 * getResult; code 0 means success.
 */
public class BaseApiResponseR<T> {

    private int code;
    private T data;

    public int getCode() {
        return code;
    }

    /**
     * Null when the answer has no "data" key.
     */
    public T getResult() {
        return data;
    }
}
