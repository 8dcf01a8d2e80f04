package com.lanvelio.mum.module.user.bean;

import com.lanvelio.mum.common.base.BaseApiResponse;

/**
 * Answer to login, adduser and upuser; data is the user, or absent when the call failed.
 */
public class UserResult extends BaseApiResponse<UserInfo> {
}
