package com.lanvelio.mum.common.base;

/**
 * Common answer envelope: code 0 means success, msg is the server's text, and data holds the
 * payload of type T under the JSON key "data".
 */
public class BaseApiResponse<T> {

    /**
     * A primitive int, so code reads 0, the success value, unless the answer sets it.
     */
    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
