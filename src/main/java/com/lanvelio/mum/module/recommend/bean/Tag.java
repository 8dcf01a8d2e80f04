package com.lanvelio.mum.module.recommend.bean;

/**
 * One "not interested" reason: id is sent back as article_id when the user drops the article.
 */
public class Tag {

    /**
     * This reason id, not an article's, is what goes out as article_id.
     */
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
