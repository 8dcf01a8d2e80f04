// Stand-in for the CommonPullToRefresh library's OnLoadMoreListener (com.chanven.lib.cptr.loadmore;
// no reachable registry serves it): told when the list reaches its end or the footer is tapped.
package com.chanven.lib.cptr.loadmore;

public interface OnLoadMoreListener {

    void loadMore();
}
