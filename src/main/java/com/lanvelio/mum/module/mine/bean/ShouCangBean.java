package com.lanvelio.mum.module.mine.bean;

/**
 * A favourited article row: type "1" plain, "2" video; dateline is epoch seconds; thumb1 empty
 * means the row shows des instead of a picture.
 */
public class ShouCangBean {

    private String type;
    private String title;
    private String sauthor;
    private String sauthor_icon;
    /**
     * Epoch seconds in an int. Multiply with a long (dateline * 1000L), because 1500000000 * 1000
     * overflows int.
     */
    private int dateline;
    private String viewnum;
    private String thumb1;
    private String des;

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getSauthor() {
        return sauthor;
    }

    public String getSauthor_icon() {
        return sauthor_icon;
    }

    public int getDateline() {
        return dateline;
    }

    public String getViewnum() {
        return viewnum;
    }

    public String getThumb1() {
        return thumb1;
    }

    public String getDes() {
        return des;
    }
}
