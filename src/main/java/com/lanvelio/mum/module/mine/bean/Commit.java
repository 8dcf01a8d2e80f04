package com.lanvelio.mum.module.mine.bean;

import com.lanvelio.mum.common.base.BaseApiResponseR;

import java.util.List;

/**
 * Answer to mycommentlist: one page of the user's own comments.
 */
public class Commit extends BaseApiResponseR<List<CommitBean>> {
}
