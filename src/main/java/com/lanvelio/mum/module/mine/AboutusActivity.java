/*
 * Shows an about screen. onCreate sets the layout, connects the back button and the disclaimer row
 * to this activity's onClick, and then fills the version label from the package's versionName. It
 * uses a plain BasePresenter because the screen sends no requests.
 */
package com.lanvelio.mum.module.mine;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lanvelio.mum.R;
import com.lanvelio.mum.common.base.BaseMvpActivity;
import com.lanvelio.mum.common.base.BasePresenter;
import com.lanvelio.mum.common.base.BaseView;

/**
 * 关于我们
 *
 */
public class AboutusActivity extends BaseMvpActivity<BaseView, BasePresenter<BaseView>> implements View.OnClickListener {
	
	/** 版本号 */
	private TextView mVersionTV;

	@Override
	public BasePresenter<BaseView> initPresenter() {
		return new BasePresenter<BaseView>();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
		// initView must run before bindView, because bindView writes to mVersionTV, which only
		// initView looks up; in the reverse order mVersionTV would still be null.
		initView();
		bindView();
	}

	private void initView() {
		findViewById(R.id.ct_ll_back).setOnClickListener(this);
		((TextView) findViewById(R.id.ct_tv_tbtitle)).setText("关于我们");

		mVersionTV = (TextView) findViewById(R.id.aau_tv_version);
		findViewById(R.id.aau_ll_disclaimer).setOnClickListener(this);
	}

	private void bindView() {
		mVersionTV.setText(getVersion());
	}

	public String getVersion() {
		// Starts empty, so a NameNotFoundException is only logged and leaves a blank version label
		// instead of an exception.
		String version = "";
	    try {
	        PackageManager manager = this.getPackageManager();
	        PackageInfo info;

			// Flags of 0 ask for the basic package info, which already includes versionName.
			info = manager.getPackageInfo(this.getPackageName(), 0);
			version = info.versionName;  
	    } catch (PackageManager.NameNotFoundException e) {  
	        e.printStackTrace();  
	    }    
	    return version;  
	}  


	@Override
	public void onClick(View v) {
		// Any other view id falls through the switch and does nothing.
		switch(v.getId()) {
			case R.id.ct_ll_back:
				finish();
				break;
			case R.id.aau_ll_disclaimer:
				Intent intent = new Intent(AboutusActivity.this, DisclaimerActivity.class);
				startActivity(intent);

				break;

		}
	}
}
