/*
 * Response type carrying one SaveTagBean; HomePresenter.saveType reads its data and msg.
 */
package com.lanvelio.mum.module.recommend.bean;

import com.lanvelio.mum.common.base.BaseApiResponse;

public class SaveTag extends BaseApiResponse<SaveTagBean> {
}
