/*
 * Read-only comment record: author name, avatar, text and posting time.
 */
package com.lanvelio.mum.module.recommend.bean;

/**
 * One comment under an article; dateline is epoch seconds.
 */
public class WebCommitBean {

    private String username;
    private String avatar;
    private String message;
    /**
     * Epoch seconds stored in an int; multiply by 1000L before using it as milliseconds.
     */
    private int dateline;

    public String getUsername() {
        return username;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getMessage() {
        return message;
    }

    public int getDateline() {
        return dateline;
    }
}
