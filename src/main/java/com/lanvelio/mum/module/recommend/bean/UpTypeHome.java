/*
 * Response type carrying a TypeHomeResult; HomePresenter passes its data to homeType and allType.
 */
package com.lanvelio.mum.module.recommend.bean;

import com.lanvelio.mum.common.base.BaseApiResponse;

public class UpTypeHome extends BaseApiResponse<TypeHomeResult> {
}
