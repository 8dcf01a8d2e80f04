package com.lanvelio.mum.module.recommend.bean;

/**
 * One banner: image is the picture, link the target (an ".apk" link is downloaded), title the
 * caption under the banner.
 */
public class AdvertisingBean {

    /**
     * Filled only by JSON parsing; there are no setters.
     */
    private String title;
    private String image;
    private String link;

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getLink() {
        return link;
    }
}
