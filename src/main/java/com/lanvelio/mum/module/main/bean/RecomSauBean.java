package com.lanvelio.mum.module.main.bean;

/**
 * A recommended author; fensi is the follower count shown before "人关注".
 */
public class RecomSauBean {

    private String id;
    private String name;
    private String icon;
    /**
     * A string shown as it is before "人关注"; it is not parsed as a number here.
     */
    private String fensi;
    /**
     * Client-side choice flag, false for every parsed entry; it is not read from the server.
     */
    private boolean bChoose = false;

    public String getId() {
        return id;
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

    public boolean isbChoose() {
        return bChoose;
    }

    /**
     * The only setter; the choice is made and kept on the client.
     */
    public void setbChoose(boolean bChoose) {
        this.bChoose = bChoose;
    }
}
