// Stand-in for the CommonPullToRefresh library's PtrDefaultHandler (com.chanven.lib.cptr; no
// reachable registry serves it): allows a pull only while the content is scrolled to its top.
package com.chanven.lib.cptr;

import android.view.View;
import android.view.ViewGroup;

public abstract class PtrDefaultHandler implements PtrHandler {

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        if (content == null) {
            return false;
        }
        if (content.canScrollVertically(-1)) {
            return false;
        }
        // A list that scrolls by moving its children has its first child above its top edge.
        if (content instanceof ViewGroup && ((ViewGroup) content).getChildCount() > 0) {
            View first = ((ViewGroup) content).getChildAt(0);
            return first.getTop() >= content.getPaddingTop();
        }
        return true;
    }
}
