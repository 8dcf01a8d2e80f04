/*
 * Response type whose payload is a List of HotHistoryBean, carried through BaseApiResponseR.
 */
package com.lanvelio.mum.module.recommend.bean;

import com.lanvelio.mum.common.base.BaseApiResponseR;

import java.util.List;

public class HotHistory extends BaseApiResponseR<List<HotHistoryBean>> {
}
