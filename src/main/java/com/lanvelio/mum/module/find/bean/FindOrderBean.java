package com.lanvelio.mum.module.find.bean;

/**
 * An author on the find screens: id is the author id ("0" hides the follow button), sauthor the
 * name sent when subscribing, name the shown name, fensi the follower count, is_dy "1" when
 * subscribed.
 */
public class FindOrderBean {

    private String id;
    private String sauthor;
    private String name;
    private String icon;
    private String des;
    /**
     * A count sent as a string; parse it before any arithmetic.
     */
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

    public String getDes() {
        return des;
    }

    public String getFensi() {
        return fensi;
    }

    public String getIs_dy() {
        return is_dy;
    }

    /**
     * The only setter, so the subscribe state of a row can change without refetching the author.
     */
    public void setIs_dy(String is_dy) {
        this.is_dy = is_dy;
    }
}
