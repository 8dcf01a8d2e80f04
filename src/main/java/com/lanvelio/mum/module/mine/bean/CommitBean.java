package com.lanvelio.mum.module.mine.bean;

/**
 * One of the user's comments with its article: aid is the article id, url/title/thumb the
 * article, dateline the comment time in epoch seconds as a string.
 */
public class CommitBean {

    /**
     * The article's id, not the comment's.
     */
    private String aid;
    private String url;
    private String title;
    private String thumb;
    private String message;
    private String username;
    private String avatar_url;
    /**
     * Epoch seconds. Multiply by 1000 for millisecond APIs, for example "1500000000" becomes
     * 1500000000000 ms.
     */
    private String dateline;

    public String getAid() {
        return aid;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getThumb() {
        return thumb;
    }

    public String getMessage() {
        return message;
    }

    public String getUsername() {
        return username;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public String getDateline() {
        return dateline;
    }
}
