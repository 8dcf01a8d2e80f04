package com.lanvelio.mum.module.mine.bean;

import com.lanvelio.mum.common.base.BaseApiResponseR;

/**
 * Answer to getnoticenum; the payload carries the unread count.
 */
public class NoticeNum extends BaseApiResponseR<NoticeNumBean> {
}
