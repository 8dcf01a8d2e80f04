package com.lanvelio.mum.module.recommend.bean;

/**
 * Author or brand header: nums is the article count, fensi the follower count, is_dy "1" when
 * the user subscribes, is_close "0" when its pushes are off, shareurl empty when it cannot be
 * shared.
 */
public class BrandBean {

    private String id;
    private String name;
    private String icon;
    private String des;
    private String nums;
    private String fensi;
    /**
     * The flags are strings, not booleans: compare them with "1" and "0" rather than parsing them.
     */
    private String is_dy;
    private String is_close;
    private String shareurl;

    public String getId() {
        return id;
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

    public String getNums() {
        return nums;
    }

    public String getFensi() {
        return fensi;
    }

    public String getIs_dy() {
        return is_dy;
    }

    public String getIs_close() {
        return is_close;
    }

    /**
     * is_close is the only setter, so it is the one field the app changes after parsing.
     */
    public void setIs_close(String is_close) {
        this.is_close = is_close;
    }

    public String getShareurl() {
        return shareurl;
    }
}
