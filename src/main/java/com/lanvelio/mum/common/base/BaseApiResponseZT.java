package com.lanvelio.mum.common.base;

/**
 * Status-only answer: just the code (0 = success) and the server's message, which stays null when
 * the answer has no "msg" key.
 */
public class BaseApiResponseZT {

    /**
     * A primitive int, so an answer without a "code" key reads as 0, success.
     */
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
