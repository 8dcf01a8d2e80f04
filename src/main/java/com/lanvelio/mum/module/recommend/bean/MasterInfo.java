package com.lanvelio.mum.module.recommend.bean;

import com.lanvelio.mum.common.base.BaseApiResponseR;

/**
 * Answer to gettjnews: the single headline item, or no data when there is none.
 */
public class MasterInfo extends BaseApiResponseR<MasterBean> {
}
