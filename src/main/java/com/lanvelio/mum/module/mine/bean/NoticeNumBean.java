package com.lanvelio.mum.module.mine.bean;

/**
 * Unread message count as a decimal string.
 */
public class NoticeNumBean {

    /**
     * Parse it before showing a count; a missing key leaves it null.
     */
    private String num;

    public String getNum() {
        return num;
    }
}
