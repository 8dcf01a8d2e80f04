package com.lanvelio.mum.common.base;

/**
 * Common answer envelope: code 0 means success, msg is the server's text, and data holds the
 * payload of type T under the JSON key "data". data_is_null is 1 when the server sent a payload.
 */
public class BaseApiResponse<T> {

    private int code;
    private String msg;
    private int data_is_null;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public int getData_is_null() {
        return data_is_null;
    }

    public T getData() {
        return data;
    }
}
