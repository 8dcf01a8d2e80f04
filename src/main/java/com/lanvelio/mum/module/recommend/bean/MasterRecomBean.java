package com.lanvelio.mum.module.recommend.bean;

/**
 * An author inside a feed item of type 999 (the recommended-authors strip): id is the author id,
 * sauthor the name sent when subscribing, is_dy "1" when subscribed.
 */
public class MasterRecomBean {

    private String id;
    /**
     * sauthor, not id, is the value sent when subscribing.
     */
    private String sauthor;
    private String name;
    private String icon;
    private String fensi;
    private String is_dy;

    public String getId() {
        return id;
    }

    public String getSauthor() {
        return sauthor;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getFensi() {
        return fensi;
    }

    public String getIs_dy() {
        return is_dy;
    }

    /**
     * is_dy is the one field changed after parsing, so the strip can show a subscription toggle.
     */
    public void setIs_dy(String is_dy) {
        this.is_dy = is_dy;
    }
}
