/*
 * Wraps an Android Dialog holding a layout with two text buttons, in a chained builder style. The
 * constructor keeps the default display, and builder() inflates the layout, creates the Dialog and
 * sizes its root. The setters then attach click behaviour, and show() displays the dialog.
 * builder() must run before any setter or show(), because they all use the views and dialog it
 * creates.
 */
package com.lanvelio.mum.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvelio.mum.R;

public class FollowSucedDialog {

    private Context context;
    private Dialog dialog;
    private LinearLayout rootLL;
    private TextView okTV, cancelTV;
    private Display display;

    public FollowSucedDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public FollowSucedDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.dlg_follow_sucd, null);
        rootLL = (LinearLayout) view.findViewById(R.id.dfs_ll_root);
        okTV = (TextView) view.findViewById(R.id.dfs_tv_push_yes);
        cancelTV = (TextView) view.findViewById(R.id.dfs_tv_push_no);
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        // Once the view is the dialog's content, its root is narrowed to 75% of the display width,
        // truncated to an int, while the height wraps the content. For example, a 1080 px wide
        // display gives 810 px.
        dialog.setContentView(view);
        // 调整dialog背景大小
        rootLL.setLayoutParams(new FrameLayout.LayoutParams((int) (display
                .getWidth() * 0.75), FrameLayout.LayoutParams.WRAP_CONTENT));
        return this;
    }

    public FollowSucedDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public FollowSucedDialog setPositiveButton(final View.OnClickListener listener) {
        okTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener runs. The listener must not be null,
                // or the click throws after the dialog has closed.
                dialog.dismiss();
                listener.onClick(v);
            }
        });
        return this;
    }

    public FollowSucedDialog setNegativeButton(final View.OnClickListener listener) {
        cancelTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.onClick(v);
            }
        });
        return this;
    }

    public void show() {
        dialog.show();
    }

}
