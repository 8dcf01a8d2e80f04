/*
 * Response type carrying a single NewsTagBean as its BaseApiResponse payload.
 */
package com.lanvelio.mum.module.recommend.bean;

import com.lanvelio.mum.common.base.BaseApiResponse;

public class NewsTag extends BaseApiResponse<NewsTagBean> {
}
