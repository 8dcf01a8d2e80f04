/*
 * Builds a bottom popup with a title bar and three LoopView wheels, and keeps the day wheel's
 * length in step with the chosen year and month. The year and month wheels share one listener that
 * rebuilds the day list once either wheel settles on a row. show seeds all three wheels before the
 * popup appears, filling the day wheel between placing the month and placing the day. On OK, the
 * three selected indexes are turned back into a year, month and day.
 */
package com.lanvelio.mum.view.picker.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanvelio.mum.view.picker.pickerview.LoopListener;
import com.lanvelio.mum.view.picker.pickerview.LoopView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Bottom popup with three wheels (year, month, day) for picking a birthday. OK hands the date to
 * the OnClickOkListener as "yyyy-MM-dd". The wheels start on the date shown by the anchor when it
 * is a TextView holding such a date, and on today otherwise.
 */
public class PopBirthHelper {

    /**
     * The year of index 0 on the year wheel: index i stands for FIRST_YEAR + i, so index 92 is
     * 1992. show, getBirthday and updateDays all rely on this offset.
     */
    private static final int FIRST_YEAR = 1900;

    private final Context context;
    private final PopupWindow popupWindow;
    private final LoopView yearLoop, monthLoop, dayLoop;
    /**
     * Read once in the constructor and used as the year wheel's last entry. show also uses it as
     * the upper bound for an anchor's year.
     */
    private final int lastYear;
    private OnClickOkListener onClickOkListener;

    public interface OnClickOkListener {
        void onClickOk(String birthday);
    }

    public PopBirthHelper(Context context) {
        this.context = context;
        lastYear = Calendar.getInstance().get(Calendar.YEAR);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        bar.setBackgroundColor(Color.parseColor("#F2F2F2"));
        TextView cancel = barButton("取消");
        TextView title = new TextView(context);
        title.setText("选择生日");
        title.setTextColor(Color.parseColor("#313131"));
        title.setGravity(Gravity.CENTER);
        TextView ok = barButton("确定");
        bar.addView(cancel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        bar.addView(ok, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(44)));

        LinearLayout wheels = new LinearLayout(context);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        yearLoop = new LoopView(context);
        monthLoop = new LoopView(context);
        dayLoop = new LoopView(context);
        List<String> years = new ArrayList<>();
        for (int y = FIRST_YEAR; y <= lastYear; y++) {
            years.add(y + "年");
        }
        List<String> months = new ArrayList<>();
        for (int m = 1; m <= 12; m++) {
            months.add(m + "月");
        }
        // The year wheel stops at its first and last entries, while the month wheel keeps looping,
        // so dragging past December reaches January.
        yearLoop.setNotLoop();
        // The wheel is still empty here, so setArrayList keeps index 0. The popup only moves to a
        // real year in show.
        yearLoop.setArrayList(years);
        monthLoop.setArrayList(months);
        // The index argument is ignored, because updateDays reads both the year and month wheels
        // itself. The day wheel gets no listener, since a new day never changes the list.
        LoopListener refreshDays = new LoopListener() {
            @Override
            public void onItemSelect(int index) {
                updateDays();
            }
        };
        yearLoop.setListener(refreshDays);
        monthLoop.setListener(refreshDays);
        wheels.addView(yearLoop, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        wheels.addView(monthLoop, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        wheels.addView(dayLoop, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(wheels, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        popupWindow = new PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // With focus and outside touches enabled, a tap outside the popup closes it. Cancel closes
        // it without calling the listener.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                if (onClickOkListener != null) {
                    onClickOkListener.onClickOk(getBirthday());
                }
            }
        });
    }

    public void setOnClickOkListener(OnClickOkListener listener) {
        onClickOkListener = listener;
    }

    /** Shows the popup at the bottom of the window that holds view. */
    public void show(View view) {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so 1 is added to match the 1–12 range of the anchor text.
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        if (view instanceof TextView) {
            // For example, "1990-01-01" splits into "1990", "01" and "01". parseInt accepts the
            // leading zeros. Text that is not exactly three parts keeps today's date.
            String[] parts = ((TextView) view).getText().toString().trim().split("-");
            if (parts.length == 3) {
                try {
                    int y = Integer.parseInt(parts[0]);
                    int m = Integer.parseInt(parts[1]);
                    int d = Integer.parseInt(parts[2]);
                    // The day is only checked against 31, not against the month's length. For
                    // 2001-02-30, the day wheel has 28 rows, so setPosition clamps index 29 to 27,
                    // which is the 28th.
                    if (y >= FIRST_YEAR && y <= lastYear && m >= 1 && m <= 12 && d >= 1 && d <= 31) {
                        year = y;
                        month = m;
                        day = d;
                    }
                } catch (NumberFormatException e) {
                    // Not a date: the wheels start on today.
                }
            }
        }
        // This turns the year into a wheel index, for example 1990 - FIRST_YEAR = 90. setPosition
        // does not notify the listener, so the day list is rebuilt explicitly below.
        yearLoop.setPosition(year - FIRST_YEAR);
        monthLoop.setPosition(month - 1);
        // This must run after the year and month wheels are placed and before dayLoop.setPosition.
        // The day list's length depends on the year and month, and setPosition clamps against the
        // list that is there. On the first show, the day wheel is empty until this call.
        updateDays();
        dayLoop.setPosition(day - 1);
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    private String getBirthday() {
        // Locale.US keeps the digits ASCII, and %02d pads, so month index 0 and day index 4 give
        // 01 and 05. The 1 is added because both of those wheels start at 1.
        return String.format(Locale.US, "%04d-%02d-%02d", FIRST_YEAR + yearLoop.getSelectedItem(),
                monthLoop.getSelectedItem() + 1, dayLoop.getSelectedItem() + 1);
    }

    /** Fills the day wheel with the days of the selected month. */
    private void updateDays() {
        Calendar calendar = Calendar.getInstance();
        // clear drops the current time fields, so only the year, month and day set next count. The
        // month wheel's index is already zero-based, which is what Calendar.set expects.
        calendar.clear();
        calendar.set(FIRST_YEAR + yearLoop.getSelectedItem(), monthLoop.getSelectedItem(), 1);
        // For example, year 2000 with month index 1 (February) gives 29, and 1900 with index 1
        // gives 28.
        int count = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        List<String> days = new ArrayList<>();
        for (int d = 1; d <= count; d++) {
            days.add(d + "日");
        }
        // setArrayList keeps the day index if it still exists. Otherwise it moves to the last day,
        // so day 31 (index 30) becomes day 30 when the month changes to April.
        dayLoop.setArrayList(days);
    }

    private TextView barButton(String text) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextColor(Color.parseColor("#E14E90"));
        // With no unit given, TextView takes this size in sp.
        button.setTextSize(16);
        button.setGravity(Gravity.CENTER);
        button.setPadding(dp(16), 0, dp(16), 0);
        return button;
    }

    private int dp(int value) {
        // This converts dp to pixels and rounds to the nearest pixel. At density 2.625, 44 dp
        // gives 115.5 + 0.5, which is 116.
        return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
