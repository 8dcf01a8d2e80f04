package com.lanvelio.mum.module.recommend.bean;

import com.lanvelio.mum.common.base.BaseApiResponseR;

import java.util.List;

/**
 * A page of feed items (getnewslist and the other article lists). timestamp is sent back with
 * the next first-page request; news_num is the count of items new since that timestamp, as a
 * decimal string.
 */
public class Master extends BaseApiResponseR<List<MasterBean>> {

    /**
     * A first-page request sends this value back as it came.
     */
    private String timestamp;
    private String news_num;

    public String getTimestamp() {
        return timestamp;
    }

    /**
     * Text, so reading the count needs a guard for null or non-numeric values.
     */
    public String getNews_num() {
        return news_num;
    }
}
