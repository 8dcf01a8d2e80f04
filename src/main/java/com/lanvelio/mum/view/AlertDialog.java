/*
 * builder() builds a white rounded card in code. It holds hidden title and message views, a
 * divider, and a row with a negative button, a thin separator and a positive button, inside a
 * transparent-window dialog 85 percent of the screen wide. The setters only fill in text and
 * listeners and raise a show flag. show() then applies those flags to visibility, so which parts
 * appear is decided at that moment. builder() must run before any setter or show(), since they all
 * use the views it creates.
 */
package com.lanvelio.mum.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvelio.mum.R;

/**
 * A centred confirm dialog: optional title and message over one or two buttons. Call builder()
 * first, then the setters, then show(). A button runs its listener and closes the dialog.
 */
public class AlertDialog {

    private final Context context;
    private Dialog dialog;
    private TextView titleView, msgView, negButton, posButton;
    private View buttonLine;
    /**
     * Each flag turns true the first time its setter is called and is never cleared, so a part
     * that has been set stays shown on later show() calls.
     */
    private boolean showTitle, showMsg, showPos, showNeg;

    public AlertDialog(Context context) {
        this.context = context;
    }

    public AlertDialog builder() {
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(dp(8));
        root.setBackground(bg);

        titleView = new TextView(context);
        titleView.setTextSize(18);
        titleView.setTextColor(Color.BLACK);
        titleView.setGravity(Gravity.CENTER);
        titleView.setPadding(dp(15), dp(15), dp(15), 0);
        titleView.setVisibility(View.GONE);
        root.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        msgView = new TextView(context);
        msgView.setTextSize(16);
        msgView.setTextColor(Color.parseColor("#313131"));
        msgView.setGravity(Gravity.CENTER);
        msgView.setPadding(dp(15), dp(15), dp(15), dp(15));
        msgView.setVisibility(View.GONE);
        root.addView(msgView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        View line = new View(context);
        line.setBackgroundColor(Color.parseColor("#C6C6C6"));
        root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        negButton = button();
        buttonLine = new View(context);
        buttonLine.setBackgroundColor(Color.parseColor("#C6C6C6"));
        buttonLine.setVisibility(View.GONE);
        posButton = button();
        posButton.getPaint().setFakeBoldText(true);
        // Width 0 with weight 1 lets the visible buttons share the row equally; if only one is
        // set, the other is GONE and the remaining one fills the row.
        buttons.addView(negButton, new LinearLayout.LayoutParams(0, dp(45), 1));
        buttons.addView(buttonLine, new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
        buttons.addView(posButton, new LinearLayout.LayoutParams(0, dp(45), 1));
        root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 85 percent of the screen width; for example, 1080 pixels gives 918.
        int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.85);
        dialog.setContentView(root, new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        if (window != null) {
            // A transparent window background lets the card's rounded corners show instead of the
            // theme's window frame.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return this;
    }

    public AlertDialog setTitle(String title) {
        showTitle = true;
        titleView.setText(title);
        return this;
    }

    public AlertDialog setMsg(String msg) {
        showMsg = true;
        msgView.setText(msg);
        return this;
    }

    public AlertDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public AlertDialog setPositiveButton(String text, final View.OnClickListener listener) {
        showPos = true;
        posButton.setText(text);
        // The listener is wrapped so that the dialog closes after it runs.
        posButton.setOnClickListener(closing(listener));
        return this;
    }

    public AlertDialog setNegativeButton(String text, final View.OnClickListener listener) {
        showNeg = true;
        negButton.setText(text);
        negButton.setOnClickListener(closing(listener));
        return this;
    }

    public void show() {
        titleView.setVisibility(showTitle ? View.VISIBLE : View.GONE);
        msgView.setVisibility(showMsg ? View.VISIBLE : View.GONE);
        posButton.setVisibility(showPos ? View.VISIBLE : View.GONE);
        negButton.setVisibility(showNeg ? View.VISIBLE : View.GONE);
        // The vertical separator shows only when both buttons are set; with a single button there
        // is nothing to divide.
        buttonLine.setVisibility(showPos && showNeg ? View.VISIBLE : View.GONE);
        dialog.show();
    }

    private View.OnClickListener closing(final View.OnClickListener listener) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caller's listener runs first and the dialog is dismissed afterwards. The
                // listener must not be null, since it is called without a check.
                listener.onClick(v);
                dialog.dismiss();
            }
        };
    }

    private TextView button() {
        TextView button = new TextView(context);
        button.setTextSize(16);
        button.setTextColor(Color.parseColor("#037BFF"));
        button.setGravity(Gravity.CENTER);
        // Buttons start GONE; show() reveals only those whose setter was called.
        button.setVisibility(View.GONE);
        return button;
    }

    private int dp(int value) {
        // Rounds to the nearest pixel: 15 dp at density 3 is 45 + 0.5 = 45.5, cast to 45.
        return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
