package com.lanvelio.mum.module.recommend.bean;

import com.lanvelio.mum.common.base.BaseApiResponseR;

import java.util.List;

/**
 * Answer to gettopad: the banner adverts of a channel.
 */
public class Advertising extends BaseApiResponseR<List<AdvertisingBean>> {
}
