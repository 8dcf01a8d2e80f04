package com.lanvelio.mum.module.mine.bean;

/**
 * One push message: time is epoch seconds, type_name the sender shown as the name, url the page a
 * tap opens (empty for none).
 */
public class MessageBean {

    private String title;
    private String type_name;
    /**
     * Seconds, so multiply by 1000L for millisecond APIs.
     */
    private long time;
    private String icon;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getType_name() {
        return type_name;
    }

    public long getTime() {
        return time;
    }

    public String getIcon() {
        return icon;
    }

    public String getUrl() {
        return url;
    }
}
