package com.lanvelio.mum.view.textview;

import android.content.Context;
import android.os.Build;
import android.text.Layout;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView whose lines fill the full width (justified), except the last line of a paragraph.
 * Chinese text has no spaces to stretch, so on Android 15 and later the gaps between characters
 * are widened; earlier versions from 8.0 stretch the spaces between words.
 */
public class AlignTextView extends TextView {

    public AlignTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inter-character mode exists from API 35, and setJustificationMode from API 26. Below 26
        // the text is not justified.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            setJustificationMode(Layout.JUSTIFICATION_MODE_INTER_CHARACTER);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            setJustificationMode(Layout.JUSTIFICATION_MODE_INTER_WORD);
        }
    }
}
