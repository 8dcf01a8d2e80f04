/*
 * Shows a static layout with a title bar whose back control finishes the screen. The base class
 * attaches a plain BasePresenter with this screen as its view, so its request cancelling, dialog
 * dismissal and presenter detach in onDestroy still apply.
 */
package com.lanvelio.mum.module.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lanvelio.mum.R;
import com.lanvelio.mum.common.base.BaseMvpActivity;
import com.lanvelio.mum.common.base.BasePresenter;
import com.lanvelio.mum.common.base.BaseView;

/**
 * 免责声明, opened from AboutusActivity.
 */
public class DisclaimerActivity extends BaseMvpActivity<BaseView, BasePresenter<BaseView>> implements View.OnClickListener {

	@Override
	public BasePresenter<BaseView> initPresenter() {
		// A plain BasePresenter is enough here because this screen makes no requests of its own.
		return new BasePresenter<BaseView>();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_disclaimer);
		findViewById(R.id.ct_ll_back).setOnClickListener(this);
		((TextView) findViewById(R.id.ct_tv_tbtitle)).setText("免责声明");
	}

	@Override
	public void onClick(View v) {
		// Clicks are matched by view id. Only the back control is registered, so no other id
		// reaches this method.
		if (v.getId() == R.id.ct_ll_back) {
			finish();
		}
	}
}
