/*
 * Read-only holder of one link's name and URL; nothing in this class sets them.
 */
package com.lanvelio.mum.module.recommend.bean;

/**
 * One named link from getset.
 */
public class SettingBean {

    private String name;
    private String url;

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
