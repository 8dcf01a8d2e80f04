package com.lanvelio.mum.utils;

import com.lanvelio.mum.app.AppApplication;

/**
 * Screen measures for code that has no Context at hand.
 */
public class UIUtils {

    /** Screen width in pixels. */
    public static int getScreenWidth() {
        // Follows the current orientation, so the value changes on rotation.
        return AppApplication.getContext().getResources().getDisplayMetrics().widthPixels;
    }
}
