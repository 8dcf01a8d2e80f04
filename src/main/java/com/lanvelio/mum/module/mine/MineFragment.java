/*
 * Renders the profile tab: a header with avatar, name and signature, a row of entries that open
 * other screens, and a new-message marker. When the view is created, it reads the share and
 * about-us URLs from the app settings, binds the views and click listeners, and shows either the
 * logged-in or logged-out header. It then registers a receiver for "Broadcast_NewMsg", which
 * re-reads a shared-preferences flag to show or hide the marker. onResume redraws the header on
 * each return. onClick sends most entries to the login screen when no user is logged in.
 */
package com.lanvelio.mum.module.mine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanvelio.mum.R;
import com.lanvelio.mum.app.AppApplication;
import com.lanvelio.mum.common.base.BaseMvpFragment;
import com.lanvelio.mum.common.base.BasePresenter;
import com.lanvelio.mum.common.base.BaseView;
import com.lanvelio.mum.module.main.LoginActivity;
import com.lanvelio.mum.module.recommend.bean.SettingBean;
import com.lanvelio.mum.module.user.bean.UserInfo;
import com.lanvelio.mum.utils.SharedPrefsUtil;
import com.lanvelio.mum.utils.Utils;
import com.lanvelio.mum.view.CircleImageView;
import com.lanvelio.mum.view.SharePopWindow;

import java.util.List;

public class MineFragment extends BaseMvpFragment<BaseView, BasePresenter<BaseView>> implements View.OnClickListener {

    private View mView;
    private CircleImageView mHeadCIV;
    private TextView mUserNameTV, mSignTV, mVersionTV;
    /**
     * Both URLs stay empty unless initData finds a matching settings entry; the share and about
     * entries test for empty before use.
     */
    private String shareUrl = "";
    private String aboutUsUrl = "";
    private View tipsView;
    private TextView newMsgTV;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The four setup steps run in this order because initView and bindView write to views, and
        // the header texts depend on initData having already run.
        mView = inflater.inflate(R.layout.fragment_mine, null);
        initData();
        initView(mView);
        bindView();
        registerBoradcastReceiver();
        return mView;
    }

    /**
     * 注册广播
     */
    private void registerBoradcastReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("Broadcast_NewMsg");
        // The receiver is registered on the host activity here and unregistered from it in
        // onDestroy, so the two calls must stay paired.
        getActivity().registerReceiver(newMsgBroadcastReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(newMsgBroadcastReceiver);
    }

    /**
     * Scans the app-level setting entries, taking the URL of the entry named "fx" as the share
     * link and of the entry named "gy" as the about-us page. If more than one entry has a name,
     * the last one wins. A null or empty list leaves both URLs empty.
     */
    private void initData() {
        List<SettingBean> beans = AppApplication.getSettingBeans();
        if (beans != null && beans.size() > 0) {
            for (int i = 0; i < beans.size(); i++) {
                if ("fx".equals(beans.get(i).getName())) {
                    shareUrl = beans.get(i).getUrl();
                }
                if ("gy".equals(beans.get(i).getName())) {
                    aboutUsUrl = beans.get(i).getUrl();
                }
            }
        }
    }


    private void initView(View view) {
        view.findViewById(R.id.fm_ll_baseinfo).setOnClickListener(this);
        mHeadCIV = (CircleImageView) view.findViewById(R.id.fm_civ_head);
        mUserNameTV = (TextView) view.findViewById(R.id.fm_tv_username);
        mSignTV = (TextView) view.findViewById(R.id.fm_tv_sign);
        tipsView = view.findViewById(R.id.fm_view_msgtip);
        newMsgTV = (TextView) view.findViewById(R.id.fm_tv_newmsg);
        mVersionTV = (TextView) view.findViewById(R.id.fm_tv_version);
        view.findViewById(R.id.fm_tv_order).setOnClickListener(this);
        view.findViewById(R.id.fm_tv_collection).setOnClickListener(this);
        view.findViewById(R.id.fm_tv_followposter).setOnClickListener(this);
        view.findViewById(R.id.fm_ll_carbrand).setOnClickListener(this);
        view.findViewById(R.id.fm_ll_comment).setOnClickListener(this);
        view.findViewById(R.id.fm_ll_newslist).setOnClickListener(this);
        view.findViewById(R.id.fm_ll_brokethenews).setOnClickListener(this);
        view.findViewById(R.id.fm_ll_setting).setOnClickListener(this);
        view.findViewById(R.id.fm_ll_share).setOnClickListener(this);
        view.findViewById(R.id.fm_ll_aboutus).setOnClickListener(this);
        view.findViewById(R.id.fm_ll_newNum).setOnClickListener(this);


        // The header is filled here and again in onResume, so a login or logout made in another
        // screen shows when the user returns.
        if (getDbDataOperate().isLogin()) {
            loginUi();
        } else {
            logoffUi();
        }
        // The new-message label follows the stored "SharedPrefs_BNewNotice" flag, which defaults
        // to false, so the label stays hidden until that flag has been set to true.
        if (SharedPrefsUtil.getValue(getActivity(), "SharedPrefs_BNewNotice", false)) {
            newMsgTV.setVisibility(View.VISIBLE);
        } else {
            newMsgTV.setVisibility(View.GONE);
        }
    }

    private void bindView() {
        // Shows the app name text followed by "V" and the version name reported by AppApplication.
        mVersionTV.setText("妈咪妈咪哄 V" + AppApplication.getVersionName());
    }

    private void loginUi() {
        // Assumes a user record exists whenever isLogin() is true.
        UserInfo userInfo = getDbDataOperate().getUserInfo();
        // With no avatar URL, the default image shows.
        if (!TextUtils.isEmpty(userInfo.getAvatar_url())) {
            // dontAnimate stops Glide's fade on the round image view, and error falls back to the
            // default head image if the avatar URL fails to load.
            Glide.with(getActivity()).load(userInfo.getAvatar_url()).dontAnimate().error(R.drawable.head_img).into(mHeadCIV);
        } else {
            mHeadCIV.setImageResource(R.drawable.head_img);
        }
        mUserNameTV.setText(userInfo.getUsername());
        // An empty or null signature shows the prompt string txt_sign_tips instead.
        if (TextUtils.isEmpty(userInfo.getSignature())) {
            mSignTV.setText(getResources().getString(R.string.txt_sign_tips));
        } else {
            mSignTV.setText(userInfo.getSignature());
        }
    }

    private void logoffUi() {
        mHeadCIV.setImageResource(R.drawable.head_img);
        mUserNameTV.setText(getResources().getString(R.string.txt_unlogin));
        mSignTV.setText(getResources().getString(R.string.txt_sign_tips));
    }

    @Override
    public BasePresenter<BaseView> initPresenter() {
        return new BasePresenter<>();
    }

    @Override
    public void onClick(View view) {
        // Most cases share one pattern: if no user is logged in, the case opens LoginActivity and
        // the inner break leaves the switch before the target screen is started. Share and
        // about-us skip that check.
        switch (view.getId()) {
            case R.id.fm_ll_baseinfo: {
                if (!getDbDataOperate().isLogin()) {
                    Intent intentLogin = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intentLogin);
                    break;
                }
                Intent intent = new Intent(getActivity(), UserInfoUpdateActivity.class);
                startActivity(intent);
            }
            break;

            case R.id.fm_tv_order: {
                if (!getDbDataOperate().isLogin()) {
                    Intent intentLogin = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intentLogin);
                    break;
                }
                Intent intent = new Intent(getActivity(), CarbrandActivity.class);
                // CarbrandActivity serves two entries: type 0 here for the subscription entry, and
                // type 1 for the car-brand entry below.
                intent.putExtra("type", 0);
                startActivity(intent);
            }
            break;

            case R.id.fm_tv_collection: {
                if (!getDbDataOperate().isLogin()) {
                    Intent intentLogin = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intentLogin);
                    break;
                }
                Intent intent = new Intent(getActivity(), CollectionActivity.class);
                startActivity(intent);
            }
            break;

            case R.id.fm_tv_followposter:
            {
                if (!getDbDataOperate().isLogin()) {
                    Intent intentLogin = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intentLogin);
                    break;
                }
                // The follow-poster entry and the comment entry both open UserCommitActivity.
                Intent intent = new Intent(getActivity(), UserCommitActivity.class);
                startActivity(intent);
            }
            break;

            case R.id.fm_ll_carbrand: //车型
            {
                if (!getDbDataOperate().isLogin()) {
                    Intent intentLogin = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intentLogin);
                    break;
                }
                Intent intent = new Intent(getActivity(), CarbrandActivity.class);
                intent.putExtra("type", 1);
                startActivity(intent);
            }
            break;

            case R.id.fm_ll_comment:
            {
                if (!getDbDataOperate().isLogin()) {
                    Intent intentLogin = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intentLogin);
                    break;
                }
                Intent intent = new Intent(getActivity(), UserCommitActivity.class);
                startActivity(intent);
            }
            break;

            case R.id.fm_ll_newslist: {
                if (!getDbDataOperate().isLogin()) {
                    Intent intentLogin = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intentLogin);
                    break;
                }
                Intent intent = new Intent(getActivity(), NewsListActivity.class);
                startActivity(intent);
            }
            break;

            case R.id.fm_ll_newNum: {
                if (!getDbDataOperate().isLogin()) {
                    Intent intentLogin = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intentLogin);
                    break;
                }
                Intent intent = new Intent(getActivity(), NewNumRecomActivity.class);
                startActivity(intent);
            }
            break;

            case R.id.fm_ll_brokethenews:
                //爆料
            {
                if (!getDbDataOperate().isLogin()) {
                    Intent intentLogin = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intentLogin);
                    break;
                }
                Intent intent = new Intent(getActivity(), BrokeTheNewsActivity.class);
                startActivity(intent);
            }
            break;


            case R.id.fm_ll_setting: {
                if (!getDbDataOperate().isLogin()) {
                    Intent intentLogin = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intentLogin);
                    break;
                }
                Intent intent = new Intent(getActivity(), SettingActivity.class);
                startActivity(intent);
            }
            break;

            case R.id.fm_ll_share: {
                // Sharing needs no login; it uses the share URL from the settings with fixed title
                // and description texts and an empty icon, and shows a "coming soon" toast when no
                // URL was configured.
                if (!TextUtils.isEmpty(shareUrl)) {
                    SharePopWindow.getInstance(getActivity()).setParent(view)
                            .shareContent(new Intent(), "妈咪妈咪哄", "妈咪妈咪哄-为你推荐优质的母婴专业内容", shareUrl, "", false).showPopuWindow();
                } else {
                    toast("别急，我们很快与您见面～～");
                }
            }
            break;
            case R.id.fm_ll_aboutus: {
                if (!TextUtils.isEmpty(aboutUsUrl)) {
                    // Opens the about-us URL under the fixed title "关于我们"; the same toast is shown
                    // when no URL was configured.
                    Utils.goIntentAdver(getActivity(), aboutUsUrl, "关于我们" );
                } else {
                    toast("别急，我们很快与您见面～～");
                }
            }
            break;
            default:
                break;

        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the header on every resume so that changes made in the login, profile or
        // settings screens appear when the user comes back.
        if (getDbDataOperate().isLogin()) {
            loginUi();
        } else {
            logoffUi();
        }
    }

    /**
     * The broadcast carries no data itself; on "Broadcast_NewMsg" the receiver re-reads the stored
     * flag and shows or hides the label to match it.
     */
    private BroadcastReceiver newMsgBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("Broadcast_NewMsg")) {
                if (SharedPrefsUtil.getValue(getActivity(), "SharedPrefs_BNewNotice", false)) {
                    newMsgTV.setVisibility(View.VISIBLE);
                } else {
                    newMsgTV.setVisibility(View.GONE);
                }
            }
        }
    };
}
