package com.lanvelio.mum.module.find.bean;

import com.lanvelio.mum.common.base.BaseApiResponse;

import java.util.List;

/**
 * Answer to findtj, findalllist and findtjlist: a page of authors to subscribe to.
 */
public class FindOrderInfo extends BaseApiResponse<List<FindOrderBean>> {
}
