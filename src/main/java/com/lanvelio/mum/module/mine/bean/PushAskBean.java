package com.lanvelio.mum.module.mine.bean;

/**
 * One push-permission option of the settings screen; built in code, never parsed.
 */
public class PushAskBean {

    private String name;
    /**
     * false until set in code.
     */
    private boolean bChoose;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isbChoose() {
        return bChoose;
    }

    public void setbChoose(boolean bChoose) {
        this.bChoose = bChoose;
    }
}
