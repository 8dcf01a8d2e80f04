package com.lanvelio.mum.module.recommend.bean;

import java.util.List;

/**
 * The "not interested" reasons offered for one article.
 */
public class NewsTagBean {

    private List<Tag> tag;

    /**
     * Null when parsing set nothing, so check it before iterating.
     */
    public List<Tag> getTag() {
        return tag;
    }
}
