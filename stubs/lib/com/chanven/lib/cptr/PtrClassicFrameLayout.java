// Stand-in for the CommonPullToRefresh library's PtrClassicFrameLayout (com.chanven.lib.cptr; no
// reachable registry serves it): a PtrFrameLayout with a text header that says what a pull will do
// and, once setLastUpdateTimeRelateObject names the screen, when that screen last refreshed (kept in
// SharedPreferences under the object's class name).
package com.chanven.lib.cptr;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PtrClassicFrameLayout extends PtrFrameLayout {

    private static final String PREFS_NAME = "ptr_classic_last_update";

    private TextView mHeaderText;
    private String mLastUpdateKey;

    public PtrClassicFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHeader();
    }

    private void initHeader() {
        mHeaderText = new TextView(getContext());
        mHeaderText.setGravity(Gravity.CENTER);
        mHeaderText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        mHeaderText.setTextColor(Color.GRAY);
        int minHeight = (int) (60 * getResources().getDisplayMetrics().density + 0.5f);
        mHeaderText.setMinHeight(minHeight);
        setHeaderView(mHeaderText);
        showState(STATE_IDLE);
    }

    /**
     * The header shows the last refresh time of this object's screen (by class name).
     */
    public void setLastUpdateTimeRelateObject(Object object) {
        mLastUpdateKey = object == null ? null : object.getClass().getName();
        showState(getState());
    }

    @Override
    protected void onStateChanged(int oldState, int newState) {
        if (oldState == STATE_REFRESHING && newState == STATE_IDLE && mLastUpdateKey != null) {
            prefs().edit().putLong(mLastUpdateKey, System.currentTimeMillis()).apply();
        }
        showState(newState);
    }

    private void showState(int state) {
        String title;
        if (state == STATE_RELEASE_TO_REFRESH) {
            title = "释放立即刷新";
        } else if (state == STATE_REFRESHING) {
            title = "正在刷新...";
        } else {
            title = "下拉刷新";
        }
        if (mLastUpdateKey != null) {
            long time = prefs().getLong(mLastUpdateKey, 0);
            if (time > 0) {
                title = title + "\n上次更新: "
                        + new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(new Date(time));
            }
        }
        mHeaderText.setText(title);
    }

    private SharedPreferences prefs() {
        return getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
