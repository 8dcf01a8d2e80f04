package com.lanvelio.mum.module.main.bean;

import com.lanvelio.mum.common.base.BaseApiResponseR;

import java.util.List;

/**
 * Answer to tjsauthor: the authors recommended on first start.
 */
public class RecomSau extends BaseApiResponseR<List<RecomSauBean>> {
}
