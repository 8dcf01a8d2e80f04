/*
 * Settings screen that shows the cache size and offers change password, clear cache, push prompt
 * style and log out. Clearing the cache and logging out each ask for confirmation in an
 * AlertDialog before acting. Logging out clears the stored user, resets the new-message flag and
 * posts a USERLOGINLOGOUT event on EventBus, then closes the screen. The MineView callbacks have
 * empty bodies, and no code here calls the presenter.
 */
package com.lanvelio.mum.module.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lanvelio.mum.R;
import com.lanvelio.mum.common.base.BaseEventEntiy;
import com.lanvelio.mum.common.base.BaseMvpActivity;
import com.lanvelio.mum.common.data.Constants;
import com.lanvelio.mum.module.mine.bean.CommitBean;
import com.lanvelio.mum.module.mine.bean.OrderBean;
import com.lanvelio.mum.module.mine.presenter.MinePresenter;
import com.lanvelio.mum.module.mine.presenter.view.MineView;
import com.lanvelio.mum.module.recommend.bean.MasterBean;
import com.lanvelio.mum.utils.DataCleanManager;
import com.lanvelio.mum.utils.Utils;
import com.lanvelio.mum.view.AlertDialog;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 设置界面
 */
public class SettingActivity extends BaseMvpActivity<MineView,MinePresenter> implements MineView,View.OnClickListener{
    private TextView mCacheTV;

    @Override
    public MinePresenter initPresenter() {
        return new MinePresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initView();
        initCacheData();
    }

    private void initView(){
        findViewById(R.id.ct_ll_back).setOnClickListener(this);
        ((TextView)findViewById(R.id.ct_tv_tbtitle)).setText("我的设置");
        mCacheTV = (TextView)findViewById(R.id.as_tv_cache);
        findViewById(R.id.as_ll_changepsd).setOnClickListener(this);
        findViewById(R.id.as_ll_cache).setOnClickListener(this);
        findViewById(R.id.as_ll_service).setOnClickListener(this);
        findViewById(R.id.as_tv_loginout).setOnClickListener(this);
        findViewById(R.id.as_ll_push_ask).setOnClickListener(this);
    }

    private void initCacheData() {
        try {
            // The size string is shown exactly as DataCleanManager returns it. Any exception while
            // measuring shows "0.0KB" instead of leaving the field blank.
            mCacheTV.setText(DataCleanManager.getTotalCacheSize(this));
        }catch (Exception e){
            mCacheTV.setText("0.0KB");
        }
    }

    /**
     * The MineView callbacks from here down have empty bodies, because nothing on this screen
     * sends a request.
     */
    @Override
    public void userShou(int code, String message) {

    }

    @Override
    public void userCommit(List<CommitBean> data) {

    }

    @Override
    public void order(String msg) {

    }

    @Override
    public void tipOff(String message,boolean success) {

    }
    @Override
    public void showProgress() {
    }

    @Override
    public void hideProgress() {

    }

    @Override
    public void showMessage(String message) {

    }

    @Override
    public void showNotData() {

    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()){
            case R.id.ct_ll_back:
                finish();
                break;
            case R.id.as_ll_changepsd:
                intent = new Intent(SettingActivity.this,ChangePsdActivity.class);
                startActivity(intent);
                break;
            case R.id.as_ll_cache:
                //清除缓存
                new AlertDialog(this)
                        .builder().setTitle("提示")
                        .setMsg("是否清除缓存")
                        .setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    // When the measured size is exactly "0K", the tap returns
                                    // without clearing or showing a toast. If measuring throws,
                                    // the stack trace is printed and clearing still goes ahead.
                                    String str = DataCleanManager.getTotalCacheSize(SettingActivity.this);
                                    if(str.equals("0K")){
                                        return;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                new DataCleanManager().clearAllCache(SettingActivity.this);
                                toast("清除成功");
                                // The label is set to "0.0KB" directly instead of measuring the
                                // cache again.
                                mCacheTV.setText("0.0KB");
                            }
                        })
                        .setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).show();
                break;
            case R.id.as_ll_push_ask:
                intent = new Intent(SettingActivity.this,PushAskStyleActivity.class);
                // An empty style extra is passed. Results for the Constants.PushStyleStatus
                // request code reach onActivityResult, which only calls the superclass.
                intent.putExtra("style","");
                startActivityForResult(intent,Constants.PushStyleStatus);
                break;
            case R.id.as_tv_loginout:
                new AlertDialog(this)
                        .builder().setTitle("提示")
                        .setMsg("是否立即注销")
                        .setPositiveButton("注销", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getDbDataOperate().clearUser();
                                // isLogin is checked after clearUser, so the flag reset, the event
                                // and closing the screen happen only if the user really ended up
                                // logged out.
                                if(!getDbDataOperate().isLogin()){
                                    Utils.updateSharedPrefsNewMsg(SettingActivity.this,false);
                                    EventBus.getDefault().post(new BaseEventEntiy(Constants.USERLOGINLOGOUT,false));
                                    finish();
                                }
                            }
                        })
                        .setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).show();
                break;
        }
    }

    @Override
    public void sauthorJPush(String msg) {

    }

    @Override
    public void carBrand(List<OrderBean> data) {

    }

    @Override
    public void userOrder(List<OrderBean> data) {

    }

    @Override
    public void userShou(List<MasterBean> data) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
