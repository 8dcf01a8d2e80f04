package com.lanvelio.mum.module.mine.bean;

/**
 * A subscribed author or brand: id is the author id, name its name (opened as "sauthor"),
 * is_close "0" when its pushes are off and "1" when on.
 */
public class OrderBean {

    private String id;
    private String name;
    private String des;
    private String icon;
    private String is_close;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDes() {
        return des;
    }

    public String getIcon() {
        return icon;
    }

    public String getIs_close() {
        return is_close;
    }

    /**
     * The only setter, so the push switch can flip locally. Keep to "0" and "1".
     */
    public void setIs_close(String is_close) {
        this.is_close = is_close;
    }
}
