package com.lanvelio.mum.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * An ImageView whose picture is clipped to the largest circle centred in the view (used for
 * avatars).
 */
public class CircleImageView extends RoundImageView {

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
