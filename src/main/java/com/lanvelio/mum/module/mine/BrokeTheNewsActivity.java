/*
 * Lets the user submit a report with a title and content. The submit button runs offtip, which
 * checks the trimmed text, builds form parameters and hands them to MinePresenter.tipoff. Of the
 * MineView callbacks, only tipOff, the progress calls and showMessage act; the others are empty.
 * tipOff shows the server's message and closes the screen only on success.
 */
package com.lanvelio.mum.module.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvelio.mum.R;
import com.lanvelio.mum.app.AppApplication;
import com.lanvelio.mum.common.base.BaseMvpActivity;
import com.lanvelio.mum.module.mine.bean.CommitBean;
import com.lanvelio.mum.module.mine.bean.OrderBean;
import com.lanvelio.mum.module.mine.presenter.MinePresenter;
import com.lanvelio.mum.module.mine.presenter.view.MineView;
import com.lanvelio.mum.module.recommend.bean.MasterBean;
import com.lanvelio.mum.utils.Utils;

import java.util.List;

import okhttpfinal.RequestParams;

/**
 * 我要爆料
 *
 */
public class BrokeTheNewsActivity extends BaseMvpActivity<MineView, MinePresenter> implements MineView {
	private TextView submit;
	
	private TextView headtitle;
	private EditText title, content;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_broke_thenews);
		initView();
	}

	private void initView() {
		findViewById(R.id.ct_ll_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		headtitle = (TextView) findViewById(R.id.ct_tv_tbtitle);
		headtitle.setText("我要爆料");

		title = (EditText) findViewById(R.id.title);
		content = (EditText) findViewById(R.id.content);

		submit = (TextView) findViewById(R.id.submit);
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				offtip();
			}
		});
	}

	public void offtip(){
		// Both fields are trimmed first, so leading and trailing spaces count neither toward
		// emptiness nor toward length.
		String st = title.getText().toString().trim();
		String cont = content.getText().toString().trim();
		if(TextUtils.isEmpty(st)){
			toast("请填写标题");
			return;
		}
		// The checks run in order and stop at the first failure. A 5-character title fails here
		// and a 21-character title fails at the next check, so a valid title is 6 to 20 characters
		// after trimming. Each Chinese character counts as one.
		if(st.length() < 6) {
			toast("标题不得小于6个字");
			return;
		}
		if(st.length() > 20) {
			toast("标题不得大于20个字");
			return;

		}
		if(TextUtils.isEmpty(cont)){
			toast("请填写内容");
			return;
		}
		// Content must be at least 20 characters, with no upper limit checked here.
		if(cont.length() < 20) {
			toast("内容不得小于20个字");
			return;
		}

		RequestParams params = new RequestParams(this, this);
		params.addFormDataPart("action", "savetipoff");
		params.addFormDataPart("title", st);
		params.addFormDataPart("content", cont);
		// Needs a stored user record, since the result of getUserInfo is used directly.
		params.addFormDataPart("uid", getDbDataOperate().getUserInfo().getUid());
		// These three fields are sent as fixed strings on every submission.
		params.addFormDataPart("type", "2");
		params.addFormDataPart("appid", "1");
		params.addFormDataPart("debug", "1");
		// Location, registration id and version are read from application-wide values at the
		// moment of submission.
		params.addFormDataPart("lat", AppApplication.getLatitude());
		params.addFormDataPart("lng", AppApplication.getLongitude());
		params.addFormDataPart("regid", AppApplication.getRegid());
		params.addFormDataPart("edition", AppApplication.getVersionName());

		// Progress and messages are shown only if MinePresenter calls the view's showProgress,
		// hideProgress or showMessage.
		presenter.tipoff(params);
	}


	@Override
	public MinePresenter initPresenter() {
		return new MinePresenter();
	}


	@Override
	public void order(String msg) {

	}

	@Override
	public void userOrder(List<OrderBean> list) {

	}

	@Override
	public void userShou(List<MasterBean> bean) {

	}

	@Override
	public void userShou(int code, String message) {

	}

	@Override
	public void userCommit(List<CommitBean> bean) {

	}

	@Override
	public void sauthorJPush(String message) {

	}

	@Override
	public void tipOff(String message, boolean success) {
		// On failure the activity stays open with both fields intact, so the user can edit the
		// report and send it again.
		toast(message);
		if (success) {
			finish();
		}
	}
	
	@Override
	public void carBrand(List<OrderBean> list) {

	}
	
	@Override
	public void showProgress() {
		// mProgressDlg comes from the base activity, because it is not declared here.
		Utils.showProgressDlg(mProgressDlg);
	}

	@Override
	public void hideProgress() {
		Utils.dismissProgressDlg(mProgressDlg);
	}

	@Override
	public void showMessage(String message) {
		toast(message);
	}

	/**
	 * Left empty, so a no-data signal from the presenter changes nothing on this screen.
	 */
	@Override
	public void showNotData() {
	}


}
