package com.lanvelio.mum.module.main.bean;

import com.lanvelio.mum.common.base.BaseApiResponse;

import java.util.List;

/**
 * Answer to getmenu; data lists the extra menu entries of the bottom bar.
 */
public class Menu extends BaseApiResponse<List<MenuBean>> {
}
