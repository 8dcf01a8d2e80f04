// Stand-in for the CommonPullToRefresh library's PtrHandler (com.chanven.lib.cptr; no reachable
// registry serves it): what a PtrFrameLayout asks before a pull and tells when a refresh begins.
package com.chanven.lib.cptr;

import android.view.View;

public interface PtrHandler {

    /**
     * Whether a downward drag may start pulling the frame open now.
     */
    boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header);

    /**
     * Called once on the main looper when a refresh starts; the frame stays open until
     * {@link PtrFrameLayout#refreshComplete()}.
     */
    void onRefreshBegin(PtrFrameLayout frame);
}
