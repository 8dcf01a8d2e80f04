package com.lanvelio.mum.module.main.bean;

/**
 * One full-screen advert (splash "getad" or detail-page "getad2"): img is the picture, url the
 * target (an address ending in ".apk" is downloaded instead of opened), title the page title.
 */
public class AdvertisingBean {

    private String img;
    /**
     * Null when the answer has no "url" key, so check it before testing the ".apk" suffix.
     */
    private String url;
    private String title;

    public String getImg() {
        return img;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }
}
