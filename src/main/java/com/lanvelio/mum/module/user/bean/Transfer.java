package com.lanvelio.mum.module.user.bean;

import com.lanvelio.mum.common.base.BaseApiResponseR;

/**
 * Answer to getnewsinfo; the payload is one TransferBean with the article's favourite state.
 */
public class Transfer extends BaseApiResponseR<TransferBean> {
}
