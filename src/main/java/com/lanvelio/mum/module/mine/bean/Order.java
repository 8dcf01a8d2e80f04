package com.lanvelio.mum.module.mine.bean;

import com.lanvelio.mum.common.base.BaseApiResponseR;

import java.util.List;

/**
 * Answer to mydinyue: one page of the user's subscriptions.
 */
public class Order extends BaseApiResponseR<List<OrderBean>> {
}
