package com.lanvelio.mum.module.main.bean;

/**
 * One extra bottom-bar entry; the first entry's url is the page the "use car" tab opens.
 */
public class MenuBean {

    /**
     * Null when the entry has no "url" key.
     */
    private String url;

    public String getUrl() {
        return url;
    }
}
