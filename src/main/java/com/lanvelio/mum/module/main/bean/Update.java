package com.lanvelio.mum.module.main.bean;

import com.lanvelio.mum.common.base.BaseApiResponse;

import java.util.List;

/**
 * Answer to getver; only the first entry of data is used.
 */
public class Update extends BaseApiResponse<List<UpdateBean>> {
}
