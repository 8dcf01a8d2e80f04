/*
 * Holds one set of sharing keys as plain fields with a getter and setter each: a WeChat app id and
 * secret, a Sina app id and redirect URL, and a QQ app id. ShareUtils fills its clients from the
 * WeChat and QQ values of the first bean a parse returns.
 */
package com.lanvelio.mum.share;

public class ShareBean {

    private String wxAppSecret;
    private String sinaAppId;
    private String qqAppId;
    private String sinaRedirectUrl;
    private String wxAppId;

    public String getWxAppSecret() {
        return wxAppSecret;
    }

    public void setWxAppSecret(String wxAppSecret) {
        this.wxAppSecret = wxAppSecret;
    }

    public String getSinaAppId() {
        return sinaAppId;
    }

    public void setSinaAppId(String sinaAppId) {
        this.sinaAppId = sinaAppId;
    }

    public String getQqAppId() {
        return qqAppId;
    }

    public void setQqAppId(String qqAppId) {
        this.qqAppId = qqAppId;
    }

    public String getSinaRedirectUrl() {
        return sinaRedirectUrl;
    }

    public void setSinaRedirectUrl(String sinaRedirectUrl) {
        this.sinaRedirectUrl = sinaRedirectUrl;
    }

    public String getWxAppId() {
        return wxAppId;
    }

    public void setWxAppId(String wxAppId) {
        this.wxAppId = wxAppId;
    }
}
