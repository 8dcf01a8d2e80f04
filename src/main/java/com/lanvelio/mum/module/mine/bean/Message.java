package com.lanvelio.mum.module.mine.bean;

import com.lanvelio.mum.common.base.BaseApiResponseR;

import java.util.List;

/**
 * Answer to getjpushlist: one page of the push messages sent to the user.
 */
public class Message extends BaseApiResponseR<List<MessageBean>> {
}
