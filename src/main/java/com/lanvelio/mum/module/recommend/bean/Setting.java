package com.lanvelio.mum.module.recommend.bean;

import com.lanvelio.mum.common.base.BaseApiResponse;

import java.util.List;

/**
 * Answer to getset: named links of the app ("fx" share page, "gy" about page).
 */
public class Setting extends BaseApiResponse<List<SettingBean>> {
}
