/*
 * Modal progress dialog: the constructor inflates the progress layout into a
 * progress_dialog-styled window with a transparent background, and outside touches never dismiss
 * it.
 */
package com.lanvelio.mum.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;

import com.lanvelio.mum.R;

/**
 * 进度加载框
 */
public class OrbitDialog extends Dialog {
	private View contentView;

	public OrbitDialog(Context context) {
		super(context, R.style.progress_dialog);
		this.contentView = LayoutInflater.from(context).inflate(R.layout.progress, null, false);
		this.setContentView(contentView);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setCanceledOnTouchOutside(false); // 设置点击屏幕Dialog不消失
	}
}
