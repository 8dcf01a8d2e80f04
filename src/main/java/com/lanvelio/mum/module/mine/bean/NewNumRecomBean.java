package com.lanvelio.mum.module.mine.bean;

/**
 * A recommended account: type "1" headline, "2" weibo, "3" weixin; status "1" or "2" picks the
 * review state shown.
 */
public class NewNumRecomBean {

    private String name;
    /**
     * Both type and status are compared as strings, so "01" does not match "1".
     */
    private String type;
    private String status;

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getStatus() {
        return status;
    }
}
