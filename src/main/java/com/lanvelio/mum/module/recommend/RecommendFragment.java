/*
 * Hosts the user's news channels as swipeable pages, one MasterFragment per channel, with a
 * MagicIndicator title bar above a ChildViewPager. The first homeType reply builds the views.
 * Later replies, from the login/logout event or after saved tag edits, rebuild the same fragment
 * list in place through UpTagStatus. The add-tag button loads the user's channels and all channels
 * into TagPopWindow2. When it closes, TagAdd saves the chosen ids, and saveType rebuilds the
 * pages. A broadcast receiver forwards subscription changes to the page currently shown.
 */
package com.lanvelio.mum.module.recommend;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lanvelio.mum.R;
import com.lanvelio.mum.app.AppApplication;
import com.lanvelio.mum.common.base.BaseEventEntiy;
import com.lanvelio.mum.common.base.BaseMvpFragment;
import com.lanvelio.mum.common.data.Constants;
import com.lanvelio.mum.module.main.LoginActivity;
import com.lanvelio.mum.module.recommend.adapter.FragAdapter;
import com.lanvelio.mum.module.recommend.bean.OrderUpdateBean;
import com.lanvelio.mum.module.recommend.bean.SaveTagBean;
import com.lanvelio.mum.module.recommend.bean.TypeHomeBean;
import com.lanvelio.mum.module.recommend.bean.TypeHomeResult;
import com.lanvelio.mum.module.recommend.presenter.HomePresenter;
import com.lanvelio.mum.module.recommend.presenter.view.HomeView;
import com.lanvelio.mum.utils.Utils;
import com.lanvelio.mum.utils.drag.TagPopWindow2;
import com.lanvelio.mum.view.ChildViewPager;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ClipPagerTitleView;

import okhttpfinal.RequestParams;

public class RecommendFragment extends BaseMvpFragment<HomeView, HomePresenter> implements HomeView, TagPopWindow2.OnTagCloseListener, View.OnClickListener {

    private ChildViewPager mPager;
    private FragAdapter adapter;
    private MagicIndicator magicIndicator;
    private CommonNavigator commonNavigator;

    // 导航项
    private ImageView addTag;
    private LinearLayout homeLayout;

    /**
     * Null until initView creates it. UpTagStatus clears and refills this same list, which the
     * adapter was built with.
     */
    private List<Fragment> fragments;
    /**
     * Replaced by every homeType reply and by TagAdd; the tab count and titles are read from it.
     */
    private List<TypeHomeBean> titleType = new ArrayList<>();
    /**
     * True until the first homeType reply. After that, replies rebuild pages instead of recreating
     * views.
     */
    private boolean initStatus = true;
    private View view;
    private View notlayout;

    /**
     * Holds the last subscription update received; it is set to null only after it reaches a page.
     */
    private OrderUpdateBean mCurUpdateOrderBean = null;

    @Override
    public HomePresenter initPresenter() {
        return new HomePresenter();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent. The reference is kept because initView and showNotData look
        // up children in it after the network replies.
        view = inflater.inflate(R.layout.fragment_recommend, null);
        initData();
        // Registered on the host activity so that subscription changes made elsewhere reach the
        // shown page; onDestroy unregisters it.
        registerBoradcastReceiver();
        return view;
    }

    private void registerBoradcastReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("Broadcast_UpdateOrder");
        getActivity().registerReceiver(updateOrderBroadcastReceiver, intentFilter);
    }

    private BroadcastReceiver updateOrderBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();

            // intent.getAction() must be non-null here or equals throws.
            if (action.equals("Broadcast_UpdateOrder")) {

                if (intent.hasExtra("Intent_Extra_Param")) {
                    mCurUpdateOrderBean = (OrderUpdateBean) intent.getSerializableExtra("Intent_Extra_Param");
                    // Before the first channel reply there are no pages (adapter is null) to update.
                    if (mCurUpdateOrderBean != null && adapter != null) {
                        // The cast holds because both page-building loops add only MasterFragment
                        // instances.
                        MasterFragment masterFragment = (MasterFragment) adapter.instantiateItem(mPager, mPager.getCurrentItem());
                        masterFragment.updateInfo(mCurUpdateOrderBean);
                        // If adapter was still null, the bean stays stored and nothing here
                        // delivers it later.
                        mCurUpdateOrderBean = null;
                    }
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; that case is ignored.
        try {
            getActivity().unregisterReceiver(updateOrderBroadcastReceiver);
        } catch (IllegalArgumentException ex) {
        }
    }

    /**
     * 用户分类
     */
    private void initData() {
        // A logged-out user is sent as uid 0.
        RequestParams params = new RequestParams(this, getActivity());
        params.addFormDataPart("action", "getuserchannel");
        params.addFormDataPart("appid", "1");
        params.addFormDataPart("debug", "1");

        if (getDbDataOperate().isLogin()) {
            params.addFormDataPart("uid", getDbDataOperate().getUserInfo().getUid());
        } else {
            params.addFormDataPart("uid", 0);
        }
        presenter.homeType(params);
    }

    /**
     * Refetches the channels on login or logout, taking the login state from the event's status
     * instead of the database.
     */
    public void onEvent(BaseEventEntiy e) {
        if (e.getMsgId() == Constants.USERLOGINLOGOUT) {
            RequestParams params = new RequestParams(this, getActivity());
            params.addFormDataPart("action", "getuserchannel");
            params.addFormDataPart("appid", "1");
            params.addFormDataPart("debug", "1");

            if (e.isMsgStatus()) {
                params.addFormDataPart("uid", getDbDataOperate().getUserInfo().getUid());
            } else {
                params.addFormDataPart("uid", 0);
            }
            presenter.homeType(params);
        }
    }

    /**
     * 用户分类数据
     *
     * @param data
     */
    @Override
    public void homeType(TypeHomeResult data) {
        // The reply's user channel list becomes the tab source; it must be non-null, because both
        // branches iterate over it.
        titleType = data.getUserChannel();
        if (initStatus) {
            initView(view); //初次进入
        } else {
            UpTagStatus(); //标签编辑
        }
    }

    /**
     * 所有标签数据
     *
     * @param data
     */
    @Override
    public void allType(TypeHomeResult data) {
        TagPopWindow2.getInstance(getActivity())
                .builData(data.getUserChannel(), data.getChannel())
                .builParent(addTag)
                .initView()
                .show()
                .setOnTagCloseListener(this);
    }

    /**
     * 保存分类
     *
     * @param msg
     */
    @Override
    public void saveType(SaveTagBean bean, String msg) {
        //刷新分类
        UpTagStatus();
        toast(msg);
    }

    /**
     * 更新所有标签状态
     */
    public void UpTagStatus() {
        // fragments is non-null here: homeType calls this only after initView, and saveType is
        // reached only through the popup opened from a view created by initView.
        fragments.clear();
        for (int i = 0; i < titleType.size(); i++) {
            MasterFragment rcFragment = new MasterFragment();
            rcFragment.setmTypeHomeBean(titleType.get(i));
            fragments.add(rcFragment);
        }
        // Both the title bar and the pager are notified, so the tabs and pages stay the same
        // length.
        commonNavigator.notifyDataSetChanged();
        adapter.notifyDataSetChanged();
        // Keeps every page alive. With 6 channels the limit is 5; ViewPager raises values below 1,
        // such as 0 for one channel, to 1.
        mPager.setOffscreenPageLimit(titleType.size() - 1);
    }

    /**
     * 首次初始化所有标签
     *
     * @param view
     */
    private void initView(View view) {
        // Cleared first so that every later homeType reply goes to UpTagStatus.
        initStatus = false;
        homeLayout = (LinearLayout) view.findViewById(R.id.rc_ll_tags);
        homeLayout.setVisibility(View.VISIBLE);

        addTag = (ImageView) view.findViewById(R.id.fr_iv_addtag);
        addTag.setOnClickListener(this);

        view.findViewById(R.id.fr_ll_search).setOnClickListener(this);

        fragments = new ArrayList<>();
        for (int i = 0; i < titleType.size(); i++) {
            MasterFragment rcFragment = new MasterFragment();
            rcFragment.setmTypeHomeBean(titleType.get(i));
            fragments.add(rcFragment);
        }

        // Built on the activity's fragment manager rather than this fragment's child manager.
        adapter = new FragAdapter(getActivity().getSupportFragmentManager(), fragments);
        initIndicator(view);

    }

    public void initIndicator(View view) {
        mPager = (ChildViewPager) view.findViewById(R.id.rc_cvp_pager);
        mPager.setAdapter(adapter);
        mPager.setCurrentItem(0);
        // Same limit rule as in UpTagStatus, so all channel pages stay in memory.
        mPager.setOffscreenPageLimit(titleType.size() - 1);

        magicIndicator = (MagicIndicator) view.findViewById(R.id.fr_mi_indicator);
        commonNavigator = new CommonNavigator(getActivity());
        commonNavigator.setSkimOver(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Read on each notifyDataSetChanged, so the title count follows the current
                // titleType.
                return titleType == null ? 0 : titleType.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ClipPagerTitleView clipPagerTitleView = new ClipPagerTitleView(context);
                clipPagerTitleView.setText(titleType.get(index).getCname());
                clipPagerTitleView.setTextColor(Color.parseColor("#888888"));
                clipPagerTitleView.setClipColor(Color.parseColor("#e14e90"));
                clipPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // index is captured per title, so each title switches to its own page.
                        mPager.setCurrentItem(index);
                    }
                });
                return clipPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // No indicator line is drawn; ClipPagerTitleView shows the selection through its
                // clip color.
                return null;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // Forwards pager events to the indicator. Without it, the titles would not follow swipes.
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                magicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                magicIndicator.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                magicIndicator.onPageScrollStateChanged(state);
            }
        });
    }

    @Override
    public void showProgress() {
        Utils.showProgressDlg(mProgressDlg);
    }

    @Override
    public void hideProgress() {
        Utils.dismissProgressDlg(mProgressDlg);
    }

    /**
     * Presenter messages are not shown here; showNotData shows its own toast.
     */
    @Override
    public void showMessage(String message) {

    }

    @Override
    public void showNotData() {
        // Reveals the included no-data layout inside the inflated root and asks the user to check
        // the network.
        notlayout = view.findViewById(R.id.fr_include_notdata);
        notlayout.setVisibility(View.VISIBLE);
        toast("请检查网络");
    }

    @Override
    public void TagAdd(final List<TypeHomeBean> myTagData, List<TypeHomeBean> allTagData) {
        // titleType is replaced before the save request, so UpTagStatus in saveType builds pages
        // from the new selection. For example, ids 3, 7 and 9 are sent as "3,7,9".
        titleType = myTagData;
        StringBuffer idsBuffer = new StringBuffer();
        for (int i = 0; i < titleType.size(); i++) {
            idsBuffer.append(titleType.get(i).getCategoryid());
            idsBuffer.append(",");
        }
        // 去掉末尾的逗号
        String ids = idsBuffer.length() > 0 ? idsBuffer.substring(0, idsBuffer.length() - 1) : "";
        RequestParams params = new RequestParams(this, getActivity());
        params.addFormDataPart("action", "saveuserchannel");
        params.addFormDataPart("channel_ids", ids);
        params.addFormDataPart("appid", "1");
        params.addFormDataPart("debug", "1");
        params.addFormDataPart("lat", AppApplication.getLatitude());
        params.addFormDataPart("lng", AppApplication.getLongitude());
        params.addFormDataPart("regid", AppApplication.getRegid());
        params.addFormDataPart("edition", AppApplication.getVersionName());
        // Reads the logged-in user directly; TagAdd is reachable only through the popup, which
        // onClick opens only for a logged-in user.
        params.addFormDataPart("uid", getDbDataOperate().getUserInfo().getUid());
        presenter.saveType(params);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Editing channels needs login; otherwise LoginActivity opens.
            case R.id.fr_iv_addtag:
                if (getDbDataOperate().isLogin()) {
                    RequestParams allParams = new RequestParams(this, getActivity());
                    allParams.addFormDataPart("action", "getuserchannel");
                    allParams.addFormDataPart("appid", "1");
                    allParams.addFormDataPart("debug", "1");
                    allParams.addFormDataPart("lat", AppApplication.getLatitude());
                    allParams.addFormDataPart("lng", AppApplication.getLongitude());
                    allParams.addFormDataPart("regid", AppApplication.getRegid());
                    allParams.addFormDataPart("edition", AppApplication.getVersionName());
                    allParams.addFormDataPart("uid", getDbDataOperate().getUserInfo().getUid());
                    // The reply arrives in allType, which opens the tag popup with the user's
                    // channels and all channels.
                    presenter.allType(allParams);
                } else {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.fr_ll_search:
                // Search opens without a login check.
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Only delegates to the superclass; pages are not refreshed on visibility changes.
        super.setUserVisibleHint(isVisibleToUser);
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        // Only delegates; hiding or showing the fragment leaves pages and data unchanged.
        super.onHiddenChanged(hidden);
    }
}
