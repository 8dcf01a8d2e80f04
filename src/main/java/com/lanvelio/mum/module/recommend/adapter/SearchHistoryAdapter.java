/*
 * Shows the stored search keywords as single-line text rows. The constructor and reloadHistory
 * both copy the list from Utils.getHistory into mData, and getCount, getItem and getView read only
 * that copy, so the rows change only when reloadHistory is called after the stored history
 * changes.
 */
package com.lanvelio.mum.module.recommend.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvelio.mum.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the stored search history (Utils.getHistory), one keyword per row. The rows are read
 * from storage on creation and again on each reloadHistory().
 */
public class SearchHistoryAdapter extends BaseAdapter {

    private final Context mContext;
    private List<String> mData = new ArrayList<>();

    public SearchHistoryAdapter(Context context) {
        mContext = context;
        loadHistory();
    }

    /** Reloads the history from storage and redraws the list. */
    public void reloadHistory() {
        loadHistory();
        notifyDataSetChanged();
    }

    private void loadHistory() {
        List<String> history = Utils.getHistory(mContext);
        // A null result becomes an empty list, so getCount returns 0 instead of throwing.
        mData = history == null ? new ArrayList<String>() : new ArrayList<>(history);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public String getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Every row this adapter builds is a bare TextView, so a recycled view can be cast
        // directly. Only the text is reset for each position.
        TextView row = (TextView) convertView;
        if (row == null) {
            // Sizes are in dp and converted to pixels. At density 2.0 the row is 88 px tall, with
            // 30 px of padding on each side.
            float density = mContext.getResources().getDisplayMetrics().density;
            row = new TextView(mContext);
            row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (44 * density)));
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding((int) (15 * density), 0, (int) (15 * density), 0);
            row.setTextSize(14);
            row.setTextColor(Color.parseColor("#313131"));
            row.setSingleLine(true);
        }
        row.setText(getItem(position));
        return row;
    }
}
