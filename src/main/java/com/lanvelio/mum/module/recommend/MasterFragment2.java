/*
 * Shows one home category as a pull-to-refresh, load-more news list with an optional headline
 * header, and handles taps on its rows. Loading starts in onCreateView or setUserVisibleHint
 * through getTJNews. For category "0" the headline is fetched first, and the GetTJNews callback
 * then calls initView and loadMaster. Any other category goes straight to initView and loadMaster
 * once its TypeHomeBean is flagged as loaded. MasterData fills or extends the shared master list,
 * and every row handler indexes that list by position. Subscribe, favourite and tag actions save
 * the touched index in fields before a presenter call, and the matching callback or
 * onActivityResult reads those fields to patch the row.
 */
package com.lanvelio.mum.module.recommend;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;
import com.lanvelio.mum.R;
import com.lanvelio.mum.app.AppApplication;
import com.lanvelio.mum.common.base.BaseMvpFragment;
import com.lanvelio.mum.common.data.Constants;
import com.lanvelio.mum.module.WebViewActivity;
import com.lanvelio.mum.module.main.LoginActivity;
import com.lanvelio.mum.module.mine.bean.NoticeNumBean;
import com.lanvelio.mum.module.mine.bean.OrderBean;
import com.lanvelio.mum.module.recommend.adapter.BannerViewPagerAdapter;
import com.lanvelio.mum.module.recommend.adapter.HomeListAdaper;
import com.lanvelio.mum.module.recommend.bean.AdvertisingBean;
import com.lanvelio.mum.module.recommend.bean.Master;
import com.lanvelio.mum.module.recommend.bean.MasterBean;
import com.lanvelio.mum.module.recommend.bean.NewsTagBean;
import com.lanvelio.mum.module.recommend.bean.TypeHomeBean;
import com.lanvelio.mum.module.recommend.presenter.MasterPresenter;
import com.lanvelio.mum.module.recommend.presenter.view.MasterView;
import com.lanvelio.mum.utils.NotTagPopWindow;
import com.lanvelio.mum.utils.SharedPrefsUtil;
import com.lanvelio.mum.utils.Utils;
import com.lanvelio.mum.view.ChildViewPager;
import com.lanvelio.mum.view.SharePopWindow;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.circlenavigator.CircleNavigator;

import okhttpfinal.RequestParams;

/**
 * Implements every HomeListAdaper row listener itself; initView registers this fragment for each
 * one, so the callbacks arrive with positions into master.
 */
public class MasterFragment2 extends BaseMvpFragment<MasterView, MasterPresenter> implements MasterView,
        HomeListAdaper.OnItemTagCloseListener, NotTagPopWindow.OnTagCloseListener,
        HomeListAdaper.OnItemBrandListener, HomeListAdaper.OnItemFromListener, HomeListAdaper.OnItemFromOrderListener, HomeListAdaper.OnItemCollectionListener, HomeListAdaper.OnItemShareListener, HomeListAdaper.OnItemRecomSauthOrderListener, HomeListAdaper.OnItemRecomSauthDetailListener, HomeListAdaper.OnItemLinkListener {
    /**
     * Row adapter, created anew by each initView call; mAdapter wraps it and is what the
     * RecyclerView actually shows.
     */
    private HomeListAdaper adapter;
    /**
     * Every data-change notification in this class goes to this wrapper rather than to adapter.
     */
    private RecyclerAdapterWithHF mAdapter;
    private View view, itemView, headView;
    private RecyclerView mRecyclerView;
    private PtrClassicFrameLayout ptrClassicFrameLayout;
    /**
     * Anchor view and row index saved by TagManager; NewsTag shows the pop-up at tagView and
     * saveNewsNot removes master at position.
     */
    public View tagView;
    public int position;
    /**
     * Banner items, replaced by Advertising and read by initViewPage and by the Handler_Banner
     * wrap-around test.
     */
    private List<AdvertisingBean> adverising = new ArrayList<>();
    private BannerViewPagerAdapter mBannerAdapter;
    /**
     * Rows shown by the list. A page-1 response replaces the reference with the server list, and
     * later pages are appended to it.
     */
    private List<MasterBean> master = new ArrayList<>();
    /**
     * One-based page sent by loadMaster; onCreateView and pull-to-refresh reset it to 1, and
     * load-more increments it before requesting.
     */
    private int pageIndex = 1;
    private MasterBean mTopMasterBean;// 来自于第一个列表当中的头条数据，需要构建一个Header显示
    private boolean bNewsTips = false;// 是否刷新小贴士显示标识符
    private TextView mNewsNumTV;// 显示xx条新闻的控件
    /**
     * Set by requestDoOrderOpera and CollectionClick, then read by order and userShou when the
     * server answers.
     */
    private int mCurListIndex = 0;// 当前处理收藏订阅的Item坐标
    private boolean bList = true;// 是否是列表数据订阅订阅标识符，true列表上，false是大咖推荐
    private int mCellPos = 0;// 大咖数据推荐项内Item坐标
    private TypeHomeBean mTypeHomeBean;
    /**
     * True means the detail screen was opened for the row itself, false means for nested cell
     * mCurCellDetailPos; onActivityResult branches on it.
     */
    private boolean bListDetail = true;// 判断是不是列表中数据在详情页进行的操作
    private int mCurDetailPos = 0;// 当前处理订阅的Item坐标
    private int mCurCellDetailPos = 0;// 详情大咖推荐项内Item坐标

    // 首页头条控件
    private TextView mHotContentTV, mHotNameTV;
    private ImageView mHotImgIV;
    private LinearLayout mMoreHotLL, mHotLinkLL;// 更多热点Item点击
    /**
     * Timestamp from the last page-1 response, starting at "0"; it is sent only with page-1
     * requests.
     */
    private String timestamp = "0";

    // 多张图片循环操作控件
    private ChildViewPager mPager;
    private MagicIndicator magicindicator;
    private CircleNavigator circleNavigator;
    private TextView bannerText;// banner滚动消息

    /**
     * Message codes for handler. Handler_Banner reposts itself, so once started the banner keeps
     * advancing.
     */
    private static final int Handler_Banner = 0;
    private static final int Handler_NewTips = 1;
    private static final int Handler_NewNotice = 2;
    private static final int Handler_ShowProgressDlg = 3;
    private static final int Handler_DismissProgressDlg = 4;
    private int mNoticeNum = 0;// 新消息提示信息条数

    private int news_num = 0;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case Handler_Banner:
                    // Wraps to the first slide after the last, e.g. with 3 ads the items go 0, 1,
                    // 2, 0.
                    if (mPager.getCurrentItem() == adverising.size() - 1) {
                        mPager.setCurrentItem(0);
                    } else {
                        mPager.setCurrentItem(mPager.getCurrentItem() + 1);
                    }
                    // Only the first post, from initViewPage, waits 4000 ms; every later step
                    // waits 2000 ms.
                    handler.sendEmptyMessageDelayed(Handler_Banner, 2000);
                    break;
                case Handler_NewTips:
                    // Shows the "updated N items" tip only after a pull-to-refresh (bNewsTips).
                    // hideNewsNumLater() hides it again after 3000 ms.
                    if (news_num > 0) {
                        mNewsNumTV.setVisibility(View.VISIBLE);
                        mNewsNumTV.setText("更新" + news_num + "条最新资讯");
                        hideNewsNumLater();
                    } else {
                        mNewsNumTV.setVisibility(View.GONE);
                    }
                    break;
                case Handler_NewNotice:
                    // A positive count sets the new-message flag; zero or less writes false under
                    // SharedPrefs_BNewNotice.
                    if (mNoticeNum > 0) {
                        Utils.updateSharedPrefsNewMsg(getActivity(), true);
                    } else {
                        SharedPrefsUtil.putValue(getActivity(), "SharedPrefs_BNewNotice", false);
                    }
                    break;
                case Handler_ShowProgressDlg:
                    Utils.showProgressDlg(mProgressDlg);
                    break;
                case Handler_DismissProgressDlg:
                    Utils.dismissProgressDlg(mProgressDlg);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Recomputed by getTJNews and loadMaster; it is "0" when mTypeHomeBean or its category id is
     * null or empty.
     */
    private String mCurCategoryid = "0";

    @Override
    public MasterPresenter initPresenter() {
        return new MasterPresenter();
    }

    /**
     * setUserVisibleHint calls isbLoadData on this bean directly, so it has to be set before the
     * fragment becomes visible.
     */
    public void setmTypeHomeBean(TypeHomeBean bean) {
        mTypeHomeBean = bean;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The inflated view is cached and reused when the fragment view is rebuilt, but getTJNews
        // still runs each time, so every call reloads the list from page 1 and rebuilds the
        // adapters.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_list, null);
        }
        pageIndex = 1;
        getTJNews();
        return view;
    }

    /**
     * 加载顶部广告
     */
    @SuppressWarnings("unused")
    private void loadAdvertising() {
        // Builds a gettopad request for the current category, falling back to "0"; the Advertising
        // callback then stores the items and builds the list views.
        RequestParams adverParams = new RequestParams(MasterFragment2.this, getActivity());
        // 添加属性数据
        adverParams.addFormDataPart("appid", "1");
        if (mTypeHomeBean != null && mTypeHomeBean.getCategoryid() != null &&
                !TextUtils.isEmpty(mTypeHomeBean.getCategoryid())) {
            adverParams.addFormDataPart("categoryid", mTypeHomeBean.getCategoryid());
        } else {
            adverParams.addFormDataPart("categoryid", "0");
        }
        adverParams.addFormDataPart("action", "gettopad");
        adverParams.addFormDataPart("lat", AppApplication.getLatitude());
        adverParams.addFormDataPart("lng", AppApplication.getLongitude());
        adverParams.addFormDataPart("regid", AppApplication.getRegid());
        adverParams.addFormDataPart("edition", AppApplication.getVersionName());
        adverParams.addFormDataPart("debug", "1");
        presenter.Advertising(adverParams);
    }

    /**
     * 获取头条，分类不为0时不调用该接口
     */
    private void getTJNews() {
        // Category "0", including the case of no bean or no id, loads the headline first and lets
        // GetTJNews continue. Other categories skip the headline and load the list directly, but
        // only once setUserVisibleHint has flagged the bean as loaded.
        if (mTypeHomeBean != null && mTypeHomeBean.getCategoryid() != null &&
                !TextUtils.isEmpty(mTypeHomeBean.getCategoryid())) {
            mCurCategoryid = mTypeHomeBean.getCategoryid();
        } else {
            mCurCategoryid = "0";
        }
        if ("0".equals(mCurCategoryid)) {
            handler.sendEmptyMessage(Handler_ShowProgressDlg);
            RequestParams params = new RequestParams(MasterFragment2.this, getActivity());
            params.addFormDataPart("action", "gettjnews");
            params.addFormDataPart("appid", "1");
            params.addFormDataPart("lat", AppApplication.getLatitude());
            params.addFormDataPart("lng", AppApplication.getLongitude());
            params.addFormDataPart("regid", AppApplication.getRegid());
            params.addFormDataPart("edition", AppApplication.getVersionName());
            params.addFormDataPart("debug", "1");
            presenter.GetTJNews(params);
        } else if (mTypeHomeBean.isbLoadData()) {
            handler.sendEmptyMessage(Handler_ShowProgressDlg);
            // Clearing the headline keeps initView from adding the header for non-zero categories.
            mTopMasterBean = null;
            initView(view);
            loadMaster();//加载主题列表
            requestNewMsgNum();//获取提醒的条数
        }
    }

    @Override
    public void GetTJNews(MasterBean data) {
        // The headline must be stored before initView, which adds the header only when it is
        // non-null.
        mTopMasterBean = data;
        initView(view);
        loadMaster();//加载主题列表
        requestNewMsgNum();
    }

    /**
     * 加载头部以下列表内容
     */
    private void loadMaster() {
        RequestParams masterParams = new RequestParams(MasterFragment2.this, getActivity());
        masterParams.addFormDataPart("action", "getnewslist");
        if (mTypeHomeBean != null && mTypeHomeBean.getCategoryid() != null &&
                !TextUtils.isEmpty(mTypeHomeBean.getCategoryid())) {
            mCurCategoryid = mTypeHomeBean.getCategoryid();
            masterParams.addFormDataPart("categoryid", mTypeHomeBean.getCategoryid());
        } else {
            mCurCategoryid = "0";
            masterParams.addFormDataPart("categoryid", "0");
        }
        masterParams.addFormDataPart("page", pageIndex);
        // Only the first page carries the timestamp; later pages are selected by the page number
        // alone.
        if (pageIndex == 1) {
            masterParams.addFormDataPart("timestamp", timestamp);
        }
        masterParams.addFormDataPart("appid", "1");
        // Users who are not logged in are sent uid "0".
        if (getDbDataOperate().isLogin()) {
            masterParams.addFormDataPart("uid", getDbDataOperate().getUserInfo().getUid());
        } else {
            masterParams.addFormDataPart("uid", "0");
        }
        masterParams.addFormDataPart("lat", AppApplication.getLatitude());
        masterParams.addFormDataPart("lng", AppApplication.getLongitude());
        masterParams.addFormDataPart("regid", AppApplication.getRegid());
        masterParams.addFormDataPart("edition", AppApplication.getVersionName());
        masterParams.addFormDataPart("debug", "1");
        masterParams.addFormDataPart("tj", "1");
        presenter.MasterData(masterParams);
    }

    @Override
    public void MasterData(Master data) {
        // On an empty response only load-more is re-enabled and the dialog closed; master and the
        // adapter stay as they were.
        if (data == null || data.getResult() == null) {
            ptrClassicFrameLayout.setLoadMoreEnable(true);
            handler.sendEmptyMessage(Handler_DismissProgressDlg);
            return;
        }
        // Page 1 replaces master and keeps the new timestamp. The update count is parsed only
        // after a pull-to-refresh, and parseInt throws on a null or non-numeric news_num.
        if (pageIndex == 1) {
            master = data.getResult();
            timestamp = data.getTimestamp();
            if (bNewsTips) {// 刷新方式获取数据条数
                news_num = Integer.parseInt(data.getNews_num());
                handler.sendEmptyMessage(Handler_NewTips);
            }
        } else {
            master.addAll(data.getResult());
        }
        // The list goes to the row adapter and the refresh to the wrapper; load-more is re-enabled
        // here because initView switches it off.
        adapter.setList(master);
        mAdapter.notifyDataSetChanged();
        ptrClassicFrameLayout.setLoadMoreEnable(true);
        handler.sendEmptyMessage(Handler_DismissProgressDlg);
    }

    /**
     * 获取是否有未读消息
     */
    private void requestNewMsgNum() {
        // The count is requested only for logged-in users; otherwise the stored notice flag is
        // left unchanged.
        if (getDbDataOperate().isLogin()) {
            RequestParams params = new RequestParams(MasterFragment2.this, getActivity());
            params.addFormDataPart("action", "getnoticenum");
            params.addFormDataPart("regid", AppApplication.getRegid());
            params.addFormDataPart("debug", "1");
            params.addFormDataPart("uid", getDbDataOperate().getUserInfo().getUid());
            presenter.getNoticeNum(params);
        }
    }

    @Override
    public void getNoticeNum(NoticeNumBean bean) {
        // A null or empty count is ignored, leaving mNoticeNum and the flag as they were; a
        // non-numeric value makes parseInt throw.
        if (bean == null || bean.getNum() == null || TextUtils.isEmpty(bean.getNum())) {
            return;
        }
        mNoticeNum = Integer.parseInt(bean.getNum());
        handler.sendEmptyMessage(Handler_NewNotice);
    }

    @Override
    public void Advertising(List<AdvertisingBean> data) {
        // Like GetTJNews, this rebuilds the list views and requests the list and the notice count,
        // after storing the banner items.
        adverising = data;
        initView(view);
        loadMaster();
        requestNewMsgNum();
    }

    private void hideNewsNumLater() {
        // Counts down 3000 ms with 1000 ms ticks that do nothing; only onFinish hides the tip, and
        // each call starts a separate timer.
        new CountDownTimer(3000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                mNewsNumTV.setVisibility(View.GONE);
            }
        }.start();
    }

    private void translateIn(View view) {
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.translate_in);
        view.startAnimation(animation);
    }

    /**
     * Whatever view is animated, the listener hides mNewsNumTV when the animation ends.
     */
    private void translateOut(View view) {
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.translate_out);
        view.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mNewsNumTV.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    @Override
    public void NewsTag(NewsTagBean bean) {
        // Anchors the tag pop-up at the view that TagManager stored, and registers this fragment
        // so that closing a tag calls romveTag.
        NotTagPopWindow.getInstance(getActivity()).builParent(tagView).builData(bean).initView().show()
                .setOnTagCloseListener(this);
    }

    @Override
    public void saveNewsNot(String mssage) {
        toast(mssage);
        // position indexes master directly, so it must still point at the same row when this
        // response arrives.
        master.remove(position);
        mAdapter.notifyDataSetChangedHF();
    }

    /**
     * Binds the views again and creates new adapters and listeners on each call, replacing the
     * previous adapter state. GetTJNews, Advertising and the non-zero branch of getTJNews each
     * pass it the cached fragment view.
     */
    public void initView(View view) {
        mNewsNumTV = (TextView) view.findViewById(R.id.fl_tv_newsNum);
        ptrClassicFrameLayout = (PtrClassicFrameLayout) view.findViewById(R.id.fl_pcf_frame);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.fl_rv_list);
        adapter = new HomeListAdaper(getActivity());
        adapter.setOnItemTagCloseListener(this);
        adapter.setOnItemBrandListener(this);
        adapter.setOnItemFromListener(this);
        adapter.setOnItemFromOrderListener(this);
        adapter.setOnItemCollectionListener(this);
        adapter.setOnItemShareListener(this);
        adapter.setOnItemLinkListener(this);
        adapter.setOnItemRecomSauthOrderListener(this);
        adapter.setOnItemRecomSauthDetailListener(this);

        mAdapter = new RecyclerAdapterWithHF(adapter);
        // The header exists only when the headline request returned data, so header rows never
        // appear for non-zero categories.
        if (mTopMasterBean != null) {//网络加载的数据，而不是mType加载出来的title
            mAdapter.addHeader(initHeadView());
        }
        mAdapter.setOnItemClickListener(new RecyclerAdapterWithHF.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerAdapterWithHF adapter, RecyclerView.ViewHolder vh, int position) {

                // Rows whose sauthor equals "推广" open through Utils.goIntentAdver. Other rows open
                // WebViewActivity for a result, and mCurDetailPos and bListDetail are saved so
                // onActivityResult can apply any subscription change.
                if (master.get(position).getSauthor().equals("推广")) {//如果是广告，要屏蔽掉当前功能
                    Utils.goIntentAdver(getActivity(), master.get(position).getUrl(),
                            master.get(position).getTitle());

                } else {

                    Intent intent = new Intent(getActivity(), WebViewActivity.class);
                    intent.putExtra("url", master.get(position).getUrl());
                    intent.putExtra("content", master.get(position).getDes());
                    intent.putExtra("title", master.get(position).getTitle());
                    intent.putExtra("icon", master.get(position).getSauthor_icon());
                    intent.putExtra("nid", master.get(position).getNid());
                    intent.putExtra("sauthor", master.get(position).getSauthor());
                    intent.putExtra("pos", position);
                    // bOrder is true when is_dy is "0"; onActivityResult reads the returned bOrder
                    // the same way, mapping true back to "0".
                    intent.putExtra("bOrder", master.get(position).getIs_dy().equals("0"));
                    intent.putExtra("collect", master.get(position).getCollect());
                    mCurDetailPos = position;
                    bListDetail = true;
                    startActivityForResult(intent, Constants.UserOrderStatus);

                }
            }
        });

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(mAdapter);

        ptrClassicFrameLayout.setLastUpdateTimeRelateObject(this);
        // Load-more stays off until MasterData runs, so it cannot fire before the first page
        // answers.
        ptrClassicFrameLayout.setLoadMoreEnable(false);
        ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Refresh restarts at page 1 and sets bNewsTips so that MasterData shows the
                // update count. refreshComplete runs right after the requests are sent, not when
                // they return.
                pageIndex = 1;
                bNewsTips = true;
                loadMaster();
                requestNewMsgNum();
                ptrClassicFrameLayout.refreshComplete();
            }
        });

        ptrClassicFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // The page is advanced before the request, e.g. after page 1 the first load-more
                // asks for page 2; loadMoreComplete is called at once.
                pageIndex++;
                loadMaster();
                ptrClassicFrameLayout.loadMoreComplete(true);
            }
        });
    }

    /**
     * 显示头条
     */
    private View initHeadView() {
        // Fills the header from mTopMasterBean, which must be non-null; initView calls this only
        // in that case.
        headView = getActivity().getLayoutInflater().inflate(R.layout.fragment_list_head, null);
        mMoreHotLL = (LinearLayout) headView.findViewById(R.id.flh_ll_lasthot);
        mHotLinkLL = (LinearLayout) headView.findViewById(R.id.flh_ll_hotlink);
        mHotContentTV = (TextView) headView.findViewById(R.id.flh_tv_content);
        mHotImgIV = (ImageView) headView.findViewById(R.id.flh_iv_img);
        mHotNameTV = (TextView) headView.findViewById(R.id.flh_tv_name);
        mHotContentTV.setText(mTopMasterBean.getTitle());
        Glide.with(getActivity()).load(mTopMasterBean.getThumb1()).into(mHotImgIV);
        mHotNameTV.setText(mTopMasterBean.getSauthor());

        // 点击后进入最新资讯列表页
        mMoreHotLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), HotListActivity.class));
            }
        });

        // 点击后进入头条详情页面，url为空时不处理
        mHotLinkLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mTopMasterBean.getUrl() == null || TextUtils.isEmpty(mTopMasterBean.getUrl())) {
                    return;
                }
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("url", mTopMasterBean.getUrl());
                intent.putExtra("content", mTopMasterBean.getDes());
                intent.putExtra("title", mTopMasterBean.getTitle());
                intent.putExtra("icon", mTopMasterBean.getSauthor_icon());
                intent.putExtra("nid", mTopMasterBean.getNid());
                intent.putExtra("sauthor", mTopMasterBean.getSauthor());
                startActivity(intent);

            }
        });
        return headView;
    }

    /**
     * 构建banner轮播头部
     */
    public View initViewPage() {
        // Inflates the same layout as the headline header but binds its flh2_ views. It builds the
        // pager, one indicator circle per ad, and the first auto-advance.
        itemView = getActivity().getLayoutInflater().inflate(R.layout.fragment_list_head, null);
        mPager = (ChildViewPager) itemView.findViewById(R.id.flh2_cvp_pager);
        mBannerAdapter = new BannerViewPagerAdapter(getActivity(), adverising);
        mPager.setAdapter(mBannerAdapter);

        bannerText = (TextView) itemView.findViewById(R.id.flh2_tv_banner);
        magicindicator = (MagicIndicator) itemView.findViewById(R.id.flh2_mi_indicator);
        circleNavigator = new CircleNavigator(getActivity());
        circleNavigator.setCircleCount(adverising.size());
        circleNavigator.setCircleColor(Color.RED);
        magicindicator.setNavigator(circleNavigator);

        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                magicindicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
                // The title follows the page being scrolled from, and position indexes adverising,
                // so every pager page needs a matching entry.
                bannerText.setText(adverising.get(position).getTitle());
            }

            @Override
            public void onPageSelected(int position) {
                magicindicator.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                magicindicator.onPageScrollStateChanged(state);
            }
        });
        mPager.setCurrentItem(0);
        // Keeps every other page alive, e.g. 5 ads give a limit of 4.
        mPager.setOffscreenPageLimit(adverising.size() - 1);
        handler.sendEmptyMessageDelayed(Handler_Banner, 4000);
        return itemView;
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
     * The MasterView callbacks that follow are deliberately left empty and have no effect here.
     */
    @Override
    public void showMessage(String message) {
    }

    @Override
    public void showNotData() {
    }

    @Override
    public void userOrder(List<OrderBean> data) {
    }

    @Override
    public void TagManager(View view, int position) {
        // Users who are not logged in are sent to login instead. Otherwise the anchor and index
        // are saved for NewsTag and saveNewsNot.
        if (getDbDataOperate().isLogin()) {
            RequestParams params = new RequestParams(MasterFragment2.this, getActivity());
            params.addFormDataPart("action", "getuserarticle");
            params.addFormDataPart("article_id", master.get(position).getNid());
            params.addFormDataPart("uid", getDbDataOperate().getUserInfo().getUid());
            params.addFormDataPart("appid", "1");
            params.addFormDataPart("debug", "1");
            params.addFormDataPart("lat", AppApplication.getLatitude());
            params.addFormDataPart("lng", AppApplication.getLongitude());
            params.addFormDataPart("regid", AppApplication.getRegid());
            params.addFormDataPart("edition", AppApplication.getVersionName());
            presenter.getNesTag(params);
            tagView = view;
            this.position = position;
        } else {
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void romveTag(NewsTagBean data, boolean type) {
        // Only a true type sends saveuserarticle, with the id of the first entry of data.getTag();
        // a false type does nothing.
        if (type) {
            RequestParams params = new RequestParams(MasterFragment2.this, getActivity());
            params.addFormDataPart("action", "saveuserarticle");
            params.addFormDataPart("article_id", data.getTag().get(0).getId());
            params.addFormDataPart("uid", getDbDataOperate().getUserInfo().getUid());
            params.addFormDataPart("appid", "1");
            params.addFormDataPart("debug", "1");
            params.addFormDataPart("lat", AppApplication.getLatitude());
            params.addFormDataPart("lng", AppApplication.getLongitude());
            params.addFormDataPart("regid", AppApplication.getRegid());
            params.addFormDataPart("edition", AppApplication.getVersionName());
            presenter.saveNesTag(params);
        }
    }

    @Override
    public void BrandClick(View view, int position) {
        // Requires login and opens brand info by sauthor2 without a result, unlike FromClick,
        // which uses sauthor and sauthor_id and waits for one.
        if (getDbDataOperate().isLogin()) {
            Intent intent = new Intent(getActivity(), BrandInfoActivity.class);
            intent.putExtra("sauthor2", master.get(position).getSauthor2());
            startActivity(intent);
        } else {
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void FromClick(View view, int position) {
        // Remembers this as a list row, so onActivityResult updates master at position and every
        // row by the same author.
        bListDetail = true;
        mCurDetailPos = position;
        Intent intent = new Intent(getActivity(), BrandInfoActivity.class);
        intent.putExtra("sauthor", master.get(position).getSauthor());
        intent.putExtra("sauthor_id", master.get(position).getSauthor_id());
        startActivityForResult(intent, Constants.UserOrderStatus);
    }

    @Override
    public void RecomSauthDetailClick(View view, int position, int cellPos) {
        // With bListDetail false, onActivityResult updates the nested recommendation cell at
        // cellPos instead of the row.
        bListDetail = false;
        mCurDetailPos = position;
        mCurCellDetailPos = cellPos;
        Intent intent = new Intent(getActivity(), BrandInfoActivity.class);
        intent.putExtra("sauthor", master.get(position).getList().get(cellPos).getSauthor());
        intent.putExtra("sauthor_id", master.get(position).getList().get(cellPos).getId());
        startActivityForResult(intent, Constants.UserOrderStatus);
    }

    @Override
    public void FromOrderClick(View view, int position) {
        if (getDbDataOperate().isLogin()) {
            // bList true tells requestDoOrderOpera and order to act on the row itself rather than
            // on a nested cell.
            bList = true;
            requestDoOrderOpera(position);
        } else {
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void RecomSauthOrderClick(View view, int position, int cellPos) {
        if (getDbDataOperate().isLogin()) {
            // bList false and mCellPos select cell cellPos inside the row's nested list for both
            // the request and the order callback.
            bList = false;
            mCellPos = cellPos;
            requestDoOrderOpera(position);
        } else {
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Sends userdinyue for the row's author or, when bList is false, for the author of nested cell
     * mCellPos. bList and mCellPos must be set before the call, and mCurListIndex is saved for
     * order.
     */
    private void requestDoOrderOpera(int position) {
        RequestParams params = new RequestParams(MasterFragment2.this, getActivity());
        params.addFormDataPart("action", "userdinyue");
        params.addFormDataPart("appid", "1");
        params.addFormDataPart("debug", "1");
        params.addFormDataPart("lat", AppApplication.getLatitude());
        params.addFormDataPart("lng", AppApplication.getLongitude());
        params.addFormDataPart("regid", AppApplication.getRegid());
        params.addFormDataPart("edition", AppApplication.getVersionName());
        if (bList) {
            params.addFormDataPart("sauthor", master.get(position).getSauthor());
            params.addFormDataPart("id", master.get(position).getSauthor_id());
        } else {
            params.addFormDataPart("sauthor", master.get(position).getList().get(mCellPos).getSauthor());
            params.addFormDataPart("id", master.get(position).getList().get(mCellPos).getId());
        }
        params.addFormDataPart("uid", getDbDataOperate().getUserInfo().getUid());
        params.addFormDataPart("type", "1");
        mCurListIndex = position;
        presenter.order(params);
    }

    @Override
    public void CollectionClick(View view, int position) {
        if (getDbDataOperate().isLogin()) {
            // The index is saved before the request so that userShou knows which row to update.
            mCurListIndex = position;
            RequestParams params = new RequestParams(MasterFragment2.this, getActivity());
            params.addFormDataPart("action", "fav");
            params.addFormDataPart("uid", getDbDataOperate().getUserInfo().getUid());
            params.addFormDataPart("nid", master.get(position).getNid());
            params.addFormDataPart("appid", "1");
            params.addFormDataPart("debug", "1");
            params.addFormDataPart("lat", AppApplication.getLatitude());
            params.addFormDataPart("lng", AppApplication.getLongitude());
            params.addFormDataPart("regid", AppApplication.getRegid());
            params.addFormDataPart("edition", AppApplication.getVersionName());
            presenter.addShouC(params);
        } else {
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void userShou(int code, String message) {
        toast(message);
        // Only code 0 changes the row. A message containing "取消" counts as a removal and anything
        // else as an addition, and the collect count moves by one, e.g. "12" becomes "11" or "13".
        if (code == 0 && message.contains("取消")) {
            master.get(mCurListIndex).setIs_favorite("0");
            master.get(mCurListIndex).setCollect("" + (Integer.parseInt(master.get(mCurListIndex).getCollect()) - 1));
            mAdapter.notifyDataSetChanged();
        } else if (code == 0 && !message.contains("取消")) {
            master.get(mCurListIndex).setIs_favorite("1");
            master.get(mCurListIndex).setCollect("" + (Integer.parseInt(master.get(mCurListIndex).getCollect()) + 1));
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void ShareClick(View view, int position) {
        // Shares the row's title, description, url and author icon through the shared pop-up,
        // anchored at the tapped view.
        SharePopWindow.getInstance(getActivity()).setParent(view).shareContent(
                getActivity().getIntent(), master.get(position).getTitle(),
                master.get(position).getDes(), master.get(position).getUrl(),
                master.get(position).getSauthor_icon()).showPopuWindow();
    }

    @Override
    public void LinkClick(View view, int position) {
        // Opens the same detail screen as a row tap, but without the "推广" check.
        Intent intent = new Intent(getActivity(), WebViewActivity.class);
        intent.putExtra("url", master.get(position).getUrl());
        intent.putExtra("content", master.get(position).getDes());
        intent.putExtra("title", master.get(position).getTitle());
        intent.putExtra("icon", master.get(position).getSauthor_icon());
        intent.putExtra("nid", master.get(position).getNid());
        intent.putExtra("sauthor", master.get(position).getSauthor());
        intent.putExtra("pos", position);
        intent.putExtra("bOrder", master.get(position).getIs_dy().equals("0"));
        intent.putExtra("collect", master.get(position).getCollect());
        mCurDetailPos = position;
        bListDetail = true;
        startActivityForResult(intent, Constants.UserOrderStatus);
    }

    @Override
    public void order(String msg) {
        toast(msg);
        // The message text decides the new state: the two exact success strings set is_dy to "1"
        // or "0", and any other text keeps the old value but still refreshes. List rows pass the
        // state to same-author rows through updateListData, while nested cells change alone.
        if (bList) {
            if ("订阅成功".equals(msg)) {
                master.get(mCurListIndex).setIs_dy("1");
            } else if ("取消订阅成功".equals(msg)) {
                master.get(mCurListIndex).setIs_dy("0");
            }
            updateListData(master.get(mCurListIndex));
            mAdapter.notifyDataSetChanged();
        } else {
            if ("订阅成功".equals(msg)) {
                master.get(mCurListIndex).getList().get(mCellPos).setIs_dy("1");
            } else if ("取消订阅成功".equals(msg)) {
                master.get(mCurListIndex).getList().get(mCellPos).setIs_dy("0");
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are applied only when the detail screen returns the request code as its result
        // code.
        if (requestCode == Constants.UserOrderStatus && resultCode == Constants.UserOrderStatus) {
            if (data != null && data.hasExtra("bOrder")) {
                // true means not subscribed, matching the bOrder sent with is_dy "0"; the hasExtra
                // check means the default value is never used.
                boolean bOr = data.getBooleanExtra("bOrder", true);
                if (bListDetail) {// 订阅请求在详情当中提交到服务器
                    if (bOr) {
                        master.get(mCurDetailPos).setIs_dy("0");
                    } else {
                        master.get(mCurDetailPos).setIs_dy("1");
                    }
                    updateListData(master.get(mCurDetailPos));
                    mAdapter.notifyDataSetChanged();
                } else {// 订阅请求在详情当中提交到服务器
                    if (bOr) {
                        master.get(mCurDetailPos).getList().get(mCurCellDetailPos).setIs_dy("0");
                    } else {
                        master.get(mCurDetailPos).getList().get(mCurCellDetailPos).setIs_dy("1");
                    }
                    mAdapter.notifyDataSetChanged();
                }
            }

            // The returned string is copied as-is into is_favorite of the remembered row; the
            // collect count is not changed here.
            if (data != null && data.hasExtra("bFav")) {// 在详情页只处理收藏订阅
                String fav = data.getStringExtra("bFav");
                master.get(mCurDetailPos).setIs_favorite(fav);
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    // 在列表当中根据大咖信息列表处理订阅关系
    private void updateListData(MasterBean masterBean) {
        // Copies is_dy to every row with a non-null, non-"0" sauthor_id equal to the bean's, e.g.
        // subscribing to author 42 from one row flips all rows by author 42.
        for (int i = 0; i < master.size(); i++) {
            if (master.get(i).getSauthor_id() != null && !"0".equals(master.get(i).getSauthor_id()) &&
                    master.get(i).getSauthor_id().equals(masterBean.getSauthor_id())) {// 正常的大咖列表
                master.get(i).setIs_dy(masterBean.getIs_dy());
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Before the fragment is attached there is no activity; onCreateView loads the list then.
        if (isVisibleToUser && getActivity() != null && !mTypeHomeBean.isbLoadData()) {
            // The flag is set before loading, so later visibility changes do not reload, and
            // getTJNews passes its isbLoadData check for non-zero categories.
            mTypeHomeBean.setbLoadData(true);
            // Inflates the root here if onCreateView has not run yet, so getTJNews and initView
            // have views to bind; onCreateView later reuses it.
            if (view == null) {
                view = getActivity().getLayoutInflater().inflate(R.layout.fragment_list, null);
            }
            getTJNews();
        }
    }
}
