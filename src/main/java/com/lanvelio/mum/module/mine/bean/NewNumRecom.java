package com.lanvelio.mum.module.mine.bean;

import com.lanvelio.mum.common.base.BaseApiResponseR;

import java.util.List;

/**
 * Answer to mytuijianlist: the accounts the user has recommended.
 */
public class NewNumRecom extends BaseApiResponseR<List<NewNumRecomBean>> {
}
