package com.lanvelio.mum.module.main.bean;

/**
 * Latest released version: code is the numeric version code as a string, des the release notes
 * (";" separates lines), url the apk, and is_update "1" for a forced update.
 */
public class UpdateBean {

    /**
     * Parse it as an integer before comparing with the installed version code, because as text
     * "10" sorts before "9".
     */
    private String code;
    private String url;
    private String des;
    private String is_update;

    public String getCode() {
        return code;
    }

    public String getUrl() {
        return url;
    }

    public String getDes() {
        return des;
    }

    public String getIs_update() {
        return is_update;
    }
}
