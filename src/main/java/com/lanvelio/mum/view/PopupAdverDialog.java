/*
 * Shows a full-screen image popup: tapping the image counts as the positive action, and tapping
 * the close icon counts as the negative one. The constructor keeps the default display. builder()
 * inflates the layout, wraps it in a Dialog and stretches the root to fill the window. setImg
 * loads a remote picture with Glide, and both button setters dismiss the dialog before calling
 * their listener. builder() must be called before every other public method, since they use the
 * views or dialog it creates.
 */
package com.lanvelio.mum.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.lanvelio.mum.R;

public class PopupAdverDialog {

    private Context context;
    private Dialog dialog;
    private ImageView imgIV, closeIV;
    private RelativeLayout rootRL;
    private Display display;

    public PopupAdverDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public PopupAdverDialog builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(R.layout.popup_adv, null);

        // 获取自定义Dialog布局中的控件
        rootRL = (RelativeLayout) view.findViewById(R.id.pa_rl_root);
        imgIV = (ImageView) view.findViewById(R.id.pa_iv_img);
        closeIV = (ImageView) view.findViewById(R.id.pa_iv_close);

        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);

        // 调整dialog背景大小
        rootRL.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        return this;
    }

    /**
     * A null or empty URL is skipped, so the image view keeps whatever the layout gave it;
     * otherwise Glide loads the image asynchronously into imgIV.
     */
    public PopupAdverDialog setImg(String imgUrl) {
        if (!TextUtils.isEmpty(imgUrl)) {
            Glide.with(context).load(imgUrl).into(imgIV);
        }
        return this;
    }

    public PopupAdverDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public PopupAdverDialog setPositiveButton(final View.OnClickListener listener) {
        // The image itself acts as the positive button: a tap closes the dialog, then calls the
        // listener.
        imgIV.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.onClick(v);
            }
        });
        return this;
    }

    public PopupAdverDialog setNegativeButton(final View.OnClickListener listener) {
        closeIV.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.onClick(v);
            }
        });
        return this;
    }

    private void setLayout() {
    }

    public void show() {
        dialog.show();
    }

}
