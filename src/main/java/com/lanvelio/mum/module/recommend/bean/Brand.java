package com.lanvelio.mum.module.recommend.bean;

import com.lanvelio.mum.common.base.BaseApiResponse;

/**
 * Answer to getsauthor and getpinpai: the header of an author or brand page.
 */
public class Brand extends BaseApiResponse<BrandBean> {
}
