package com.lanvelio.mum.module.recommend.bean;

import com.lanvelio.mum.common.base.BaseApiResponseR;

import java.util.List;

/**
 * Answer to getnewscommentlist: one page of an article's comments (an empty list when none).
 */
public class WebCommit extends BaseApiResponseR<List<WebCommitBean>> {
}
