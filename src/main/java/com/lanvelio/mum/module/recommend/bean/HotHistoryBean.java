package com.lanvelio.mum.module.recommend.bean;

/**
 * One hot search keyword.
 */
public class HotHistoryBean {

    /**
     * The keyword text itself, shown as the hot search entry.
     */
    private String title;

    public String getTitle() {
        return title;
    }
}
