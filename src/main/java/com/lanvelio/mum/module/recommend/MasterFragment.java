/*
 * Shows one category's article list with pull-to-refresh and paging, and sends row actions (tags,
 * subscribe, favorite, share, open detail) through the presenter. The first time the fragment
 * becomes visible, setUserVisibleHint calls getTJNews. For category "0" it first fetches a top
 * item, which becomes a list header, and then builds the list; other categories build the list at
 * once with no header. loadMaster requests a page, and MasterData either replaces or appends to
 * the shared `master` list. Row callbacks save a row index, cell index and mode flag before a
 * request or child activity starts, and the response handler or onActivityResult reads them to
 * update that same row. A separate banner pager with a Handler-driven auto-advance is built from
 * the `adverising` list.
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
import android.util.Log;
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
import com.lanvelio.mum.module.recommend.bean.OrderUpdateBean;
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

public class MasterFragment extends BaseMvpFragment<MasterView, MasterPresenter> implements MasterView,HomeListAdaper.OnItemTagCloseListener,
        NotTagPopWindow.OnTagCloseListener,HomeListAdaper.OnItemBrandListener,HomeListAdaper.OnItemFromListener,
        HomeListAdaper.OnItemFromOrderListener,HomeListAdaper.OnItemCollectionListener,HomeListAdaper.OnItemShareListener,
        HomeListAdaper.OnItemRecomSauthOrderListener,HomeListAdaper.OnItemRecomSauthDetailListener,HomeListAdaper.OnItemLinkListener{
    /**
     * Root view, inflated at most once and reused by later onCreateView calls. setUserVisibleHint
     * may inflate it before onCreateView runs.
     */
    private View view;
    private View itemView;
    private ChildViewPager mPager;//页卡内容
    /**
     * Banner entries. The Advertising response replaces the whole list, and the banner pager,
     * indicator and handler all index into it.
     */
    private List<AdvertisingBean> adverising = new ArrayList<>();
    /**
     * Backing list for the rows. A page-1 response replaces it and later pages are appended. Every
     * saved position index in this class points into it.
     */
    private List<MasterBean> master = new ArrayList<>();

    private BannerViewPagerAdapter mBannerAdapter;
    private MagicIndicator magicindicator;
    private TextView bannerText;
    private static final int Handler_Banner = 0;
    /**
     * Starts at 1, goes back to 1 on pull-to-refresh and in requestUserOrderData, and goes up by
     * one on load-more. A value of 1 makes MasterData replace the list and makes loadMaster send
     * the timestamp.
     */
    private int pageIndex = 1;//页码
    /**
     * Set on the first pull-to-refresh and never cleared, so from then on each page-1 response
     * supplies the count shown in the badge.
     */
    private boolean bNewsTips = false;
    /**
     * Row index saved by requestDoOrderOpera and CollectionClick, and read when the order or
     * favorite response arrives.
     */
    private int mCurListIndex = 0;//当前列表项
    /**
     * True when a subscribe action targets the row's own author. False when it targets the nested
     * list cell at mCellPos.
     */
    private boolean bList = true;
    private int mCellPos = 0;
    /**
     * Detail-return mode: true means onActivityResult updates row mCurDetailPos, false means it
     * updates cell mCurCellDetailPos inside that row.
     */
    private boolean bListDetail = true;
    private int mCurDetailPos = 0;
    private int mCurCellDetailPos = 0;
    private PtrClassicFrameLayout ptrClassicFrameLayout;
    private RecyclerView mRecyclerView;
    private RecyclerAdapterWithHF mAdapter;
    private HomeListAdaper adapter;
    private TextView mNewsNumTV;
    private int mNoticeNum = 0;
    /**
     * Sent only with page-1 requests and refreshed from each page-1 response. It starts as "0".
     */
    private String timestamp = "0";
    /**
     * Badge text. An empty value hides the badge on the next page-1 update.
     */
    private String news_num ="";
    private CircleNavigator circleNavigator;
    private View headView;
    private LinearLayout mMoreHotLL;
    private LinearLayout mHotLinkLL;
    private TextView mHotContentTV;
    private ImageView mHotImgIV;
    private TextView mHotNameTV;
    /**
     * Top item for the header. initView adds a header only when this is non-null, and getTJNews
     * clears it for every category other than "0".
     */
    private MasterBean mTopMasterBean;
    private TypeHomeBean mTypeHomeBean;
    /**
     * Current category id, taken from mTypeHomeBean or defaulting to "0". requestUserOrderData
     * tests it against "-1".
     */
    private String mCurCategoryid = "0";

    @Override
    public MasterPresenter initPresenter() {
        return new MasterPresenter();
    }

    /**
     * setUserVisibleHint reads this bean without a null check, so it must be set before the
     * fragment is first shown.
     */
    public void setmTypeHomeBean(TypeHomeBean bean){
        mTypeHomeBean = bean;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reusing the cached root keeps the same hierarchy across view recreation. It is inflated
        // with no parent.
        if(view == null){
            view = inflater.inflate(R.layout.fragment_list,null);
        }
        return view;
    }

    /**
     * Picks the category from the bean when its id is non-empty, otherwise "0". Only category "0"
     * asks the server for a top item, and the answer arrives in GetTJNews.
     */
    private void getTJNews() {
        if(mTypeHomeBean != null && mTypeHomeBean.getCategoryid() != null && !TextUtils.isEmpty(mTypeHomeBean.getCategoryid())){
            mCurCategoryid = mTypeHomeBean.getCategoryid();
        }else{
            mCurCategoryid = "0";
        }

        if("0".equals(mCurCategoryid)) {
            RequestParams params = new RequestParams(this, getActivity());
            params.addFormDataPart("action", "gettjnews");
            params.addFormDataPart("appid", "1");
            params.addFormDataPart("lat", AppApplication.getLatitude());
            params.addFormDataPart("lng", AppApplication.getLongitude());
            params.addFormDataPart("regid", AppApplication.getRegid());
            params.addFormDataPart("edition", AppApplication.getVersionName());
            params.addFormDataPart("debug", "1");
            params.addFormDataPart("categoryid",mCurCategoryid);
            presenter.GetTJNews(params);
        }else{
            // The flag is set by setUserVisibleHint just before this call, so this branch runs on
            // the first visible load.
            if(mTypeHomeBean.isbLoadData()){
                // Cleared so initView builds this list without a header.
                mTopMasterBean = null;
                initView();
                loadMaster();
                requestNewMsgNum();
            }
        }
    }

    @Override
    public void GetTJNews(MasterBean data) {
        // Store the top item before initView, because initView decides from it whether to add the
        // header.
        mTopMasterBean = data;

        initView();
        loadMaster();
        requestNewMsgNum();
    }

    /**
     * Each call creates a new HomeListAdaper and header wrapper, registers this fragment for every
     * row callback, and replaces the refresh and load-more handlers. Because the layout views come
     * from `view`, that view must already exist.
     */
    public void initView(){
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
        if(mTopMasterBean !=null){
            mAdapter.addHeader(initHeadView());
        }

        // The click position is used directly as an index into `master`.
        mAdapter.setOnItemClickListener(new RecyclerAdapterWithHF.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerAdapterWithHF adapter, RecyclerView.ViewHolder vh, int position) {
                // Rows whose author equals this fixed string open through Utils.goIntentAdver.
                // Every other row opens WebViewActivity for a result.
                if (master.get(position).getSauthor().equals("推广")) {
                    Utils.goIntentAdver(getActivity(),master.get(position).getUrl(),master.get(position).getTitle());
                }else {
                    Intent intent = new Intent(getActivity(), WebViewActivity.class);
                    intent.putExtra("url", master.get(position).getUrl()); //文章地址
                    intent.putExtra("content", master.get(position).getDes());
                    intent.putExtra("title", master.get(position).getTitle());
                    intent.putExtra("icon", master.get(position).getSauthor_icon());
                    intent.putExtra("nid", master.get(position).getNid());
                    intent.putExtra("sauthor", master.get(position).getSauthor());
                    intent.putExtra("pos", position);
                    // bOrder is true when the row is not subscribed, that is when is_dy is "0".
                    intent.putExtra("bOrder", master.get(position).getIs_dy().equals("0"));
                    intent.putExtra("collect", master.get(position).getCollect());
                    // Saved with bListDetail true so onActivityResult updates this row's
                    // subscription and favorite state.
                    mCurDetailPos = position;
                    bListDetail = true;
                    startActivityForResult(intent, Constants.UserOrderStatus);
                }
            }
        });
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(mAdapter);

        ptrClassicFrameLayout.setLastUpdateTimeRelateObject(this);
        // Load-more stays off until the first list arrives, and updateMasterListInfo turns it on.
        ptrClassicFrameLayout.setLoadMoreEnable(false);
        ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Going back to page 1 makes MasterData replace the list and loadMaster send the
                // timestamp. bNewsTips makes the new-count badge appear.
                pageIndex = 1;
                bNewsTips = true;
                loadMaster();
                requestNewMsgNum();
                // The refresh indicator closes as soon as the requests are sent, not when their
                // responses arrive.
                ptrClassicFrameLayout.refreshComplete();
            }
        });
        ptrClassicFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // The next page's rows are appended in MasterData. For example, after two
                // load-mores the request asks for page 3.
                pageIndex++;
                loadMaster();
                ptrClassicFrameLayout.loadMoreComplete(true);
            }
        });
    }

    /**
     * Requires mTopMasterBean to be non-null, which initView checks before calling this. The
     * header shows that item's title, thumbnail and author.
     */
    private View initHeadView() {
        headView = getActivity().getLayoutInflater().inflate(R.layout.fragment_list_head, null);
        mMoreHotLL = (LinearLayout) headView.findViewById(R.id.flh_ll_lasthot);
        mHotLinkLL = (LinearLayout) headView.findViewById(R.id.flh_ll_hotlink);

        mHotContentTV = (TextView) headView.findViewById(R.id.flh_tv_content);
        mHotImgIV = (ImageView) headView.findViewById(R.id.flh_iv_img);
        mHotNameTV = (TextView) headView.findViewById(R.id.flh_tv_name);

        mHotContentTV.setText(mTopMasterBean.getTitle());
        Glide.with(getActivity()).load(mTopMasterBean.getThumb1()).into(mHotImgIV);
        mHotNameTV.setText(mTopMasterBean.getSauthor());

        // Opens HotListActivity for the current category.
        mMoreHotLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),HotListActivity.class);
                intent.putExtra("categoryid",mCurCategoryid);
                startActivity(intent);
            }
        });

        mHotLinkLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The header link opens the detail page only when the top item has a non-empty
                // URL.
                if(mTopMasterBean.getUrl() != null && !TextUtils.isEmpty(mTopMasterBean.getUrl())){
                    Intent intent = new Intent(getActivity(),WebViewActivity.class);
                    intent.putExtra("url",mTopMasterBean.getUrl());
                    intent.putExtra("content", mTopMasterBean.getDes());
                    intent.putExtra("title", mTopMasterBean.getTitle());
                    intent.putExtra("icon", mTopMasterBean.getSauthor_icon());
                    intent.putExtra("nid", mTopMasterBean.getNid());
                    intent.putExtra("sauthor", mTopMasterBean.getSauthor());
                    startActivity(intent);
                }
            }
        });
        return headView;
    }

    /**
     * Sends the list request for pageIndex. Like getTJNews, it refreshes mCurCategoryid from the
     * bean. The uid is "0" when logged out.
     */
    private void loadMaster() {
        RequestParams masterParams = new RequestParams(this, getActivity());
        masterParams.addFormDataPart("action", "getnewslist");

        if(mTypeHomeBean != null && mTypeHomeBean.getCategoryid() != null && !TextUtils.isEmpty(mTypeHomeBean.getCategoryid())){
            mCurCategoryid = mTypeHomeBean.getCategoryid();
            masterParams.addFormDataPart("categoryid", mTypeHomeBean.getCategoryid());
        }else{
            mCurCategoryid = "0";
            masterParams.addFormDataPart("categoryid", "0");
        }

        masterParams.addFormDataPart("page", pageIndex);
        // Only the first page carries the timestamp from the previous page-1 response. For
        // example, page 1 sends it and page 2 does not.
        if(pageIndex == 1){
            masterParams.addFormDataPart("timestamp", timestamp);
        }
        masterParams.addFormDataPart("appid", "1");
        if(getDbDataOperate().isLogin()){
            masterParams.addFormDataPart("uid", getDbDataOperate().getUserInfo().getUid());
        }else{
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
        if (data != null && data.getResult() != null) {
            if (pageIndex == 1) {
                // `master` now refers to the list inside the response instead of a copy.
                master = data.getResult();
                timestamp = data.getTimestamp();
                if(bNewsTips){
                    // The count is taken only after a pull-to-refresh has set bNewsTips.
                    news_num = data.getNews_num();
                }
            } else {
                master.addAll(data.getResult());
            }
        }

        updateMasterListInfo();
    }


    /**
     * On page 1, a non-empty count shows the badge and hides it three seconds later. On every
     * page, the adapter gets the current list and load-more is switched on.
     */
    private void updateMasterListInfo(){
        if(1 == pageIndex){
            if(!TextUtils.isEmpty(news_num)){
                mNewsNumTV.setVisibility(View.VISIBLE);
                mNewsNumTV.setText(news_num);
                hideNewsNumLater();
            }else{
                mNewsNumTV.setVisibility(View.GONE);
            }
        }
        adapter.setList(master);
        mAdapter.notifyDataSetChanged();
        ptrClassicFrameLayout.setLoadMoreEnable(true);
    }


    /**
     * The request is sent only for a logged-in user. Its answer is handled in getNoticeNum.
     */
    private void requestNewMsgNum(){
        if(getDbDataOperate().isLogin()){
            RequestParams params = new RequestParams(this,getActivity());
            params.addFormDataPart("action","getnoticenum");
            params.addFormDataPart("regid",AppApplication.getRegid());
            params.addFormDataPart("debug","1");
            params.addFormDataPart("uid",getDbDataOperate().getUserInfo().getUid());
            presenter.getNoticeNum(params);
        }
    }

    @Override
    public void getNoticeNum(NoticeNumBean bean) {
        // A positive count sets the new-message flag through Utils. Zero or less stores false
        // under the preference key. A null or empty count changes nothing.
        if(bean != null && bean.getNum()!=null && !TextUtils.isEmpty(bean.getNum())){
            mNoticeNum = Integer.parseInt(bean.getNum());
            if(mNoticeNum > 0){
                Utils.updateSharedPrefsNewMsg(getActivity(),true);
            }else{
                SharedPrefsUtil.putValue(getActivity(), "SharedPrefs_BNewNotice", false);
            }
        }
    }

    /**
     * Row index saved by TagManager and removed by saveNewsNot once the tag save succeeds.
     */
    public int position;
    @Override
    public void TagManager(View view, int position) {
        if(getDbDataOperate().isLogin()){
            RequestParams params =new RequestParams(this,getActivity());
            params.addFormDataPart("action","getuserarticle");  //指定操作
            params.addFormDataPart("article_id",master.get(position).getNid()); //帖子id
            params.addFormDataPart("uid",getDbDataOperate().getUserInfo().getUid());   //用户id
            params.addFormDataPart("appid","1");    //应用id
            params.addFormDataPart("debug", "1");
            params.addFormDataPart("lat", AppApplication.getLatitude());
            params.addFormDataPart("lng", AppApplication.getLongitude());
            params.addFormDataPart("regid", AppApplication.getRegid());
            params.addFormDataPart("edition", AppApplication.getVersionName());
            presenter.getNesTag(params);
            this.tagView=view;
            this.position=position;
        }else {
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void NewsTag(NewsTagBean bean) {
        // The popup is anchored to the view saved in TagManager. Its close callback comes back to
        // romveTag.
        NotTagPopWindow
                .getInstance(getActivity())
                .builParent(tagView)
                .builData(bean)
                .initView()
                .show()
                .setOnTagCloseListener(this);
    }

    public View tagView;

    /**
     * Sends a save only when type is true, using the id of the first tag in the data as
     * article_id. A false type does nothing.
     */
    @Override
    public void romveTag(NewsTagBean data,boolean type) {
        if(type){
            RequestParams params = new RequestParams(this,getActivity());
            params.addFormDataPart("action","saveuserarticle");  //指定操作
            params.addFormDataPart("article_id",data.getTag().get(0).getId()); //帖子id
            params.addFormDataPart("uid",getDbDataOperate().getUserInfo().getUid());   //用户id
            params.addFormDataPart("appid","1");    //应用id
            params.addFormDataPart("debug", "1");
            params.addFormDataPart("lat", AppApplication.getLatitude());
            params.addFormDataPart("lng", AppApplication.getLongitude());
            params.addFormDataPart("regid", AppApplication.getRegid());
            params.addFormDataPart("edition", AppApplication.getVersionName());
            presenter.saveNesTag(params);

        }
    }



    @Override
    public void saveNewsNot(String mssage) {
        toast(mssage);
        master.remove(position);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void FromOrderClick(View view, int position) {
        if(getDbDataOperate().isLogin()){
            bList = true;
            requestDoOrderOpera(position);
        }else {
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void RecomSauthOrderClick(View view, int position, int cellPos) {
        if(getDbDataOperate().isLogin()){
            bList = false;
            mCellPos = cellPos;
            requestDoOrderOpera(position);
        }else {
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Reads the author name and id from the row or the nested cell, depending on bList, which the
     * caller has already set. It saves position in mCurListIndex for order().
     */
    private void requestDoOrderOpera(int position) {
        RequestParams params = new RequestParams(this,getActivity());
        params.addFormDataPart("action","userdinyue");
        params.addFormDataPart("appid","1");
        params.addFormDataPart("debug", "1");
        params.addFormDataPart("lat", AppApplication.getLatitude());
        params.addFormDataPart("lng", AppApplication.getLongitude());
        params.addFormDataPart("regid", AppApplication.getRegid());
        params.addFormDataPart("edition", AppApplication.getVersionName());

        if(bList){
            params.addFormDataPart("sauthor",master.get(position).getSauthor());
            params.addFormDataPart("id",master.get(position).getSauthor_id());
        }else{
            params.addFormDataPart("sauthor",master.get(position).getList().get(mCellPos).getSauthor());
            params.addFormDataPart("id",master.get(position).getList().get(mCellPos).getId());
        }

        params.addFormDataPart("uid",getDbDataOperate().getUserInfo().getUid());
        params.addFormDataPart("type","1");
        mCurListIndex = position;
        presenter.order(params);
    }

    /**
     * Compares the reply with two fixed strings: the first sets is_dy to "1" and the second to
     * "0". Any other reply leaves the state alone. In row mode, updateListData then copies the
     * result to every row by the same author.
     */
    @Override
    public void order(String msg) {
        toast(msg);
        if(bList){
            if("订阅成功".equals(msg)){
                master.get(mCurListIndex).setIs_dy("1");
            }else if("取消订阅成功".equals(msg)){
                master.get(mCurListIndex).setIs_dy("0");
            }
            updateListData(master.get(mCurListIndex));
            mAdapter.notifyDataSetChanged();
        }else{
            if("订阅成功".equals(msg)){
                master.get(mCurListIndex).getList().get(mCellPos).setIs_dy("1");
            }else if("取消订阅成功".equals(msg)){
                master.get(mCurListIndex).getList().get(mCellPos).setIs_dy("0");
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void CollectionClick(View view, int position) {
        if(getDbDataOperate().isLogin()){
            mCurListIndex = position;
            RequestParams params = new RequestParams(this,getActivity());
            params.addFormDataPart("action", "fav");
            params.addFormDataPart("uid",getDbDataOperate().getUserInfo().getUid());
            params.addFormDataPart("nid",master.get(position).getNid());
            params.addFormDataPart("appid","1");    //应用id
            params.addFormDataPart("debug", "1");
            params.addFormDataPart("lat", AppApplication.getLatitude());
            params.addFormDataPart("lng", AppApplication.getLongitude());
            params.addFormDataPart("regid", AppApplication.getRegid());
            params.addFormDataPart("edition", AppApplication.getVersionName());
            presenter.addShouC(params);
        }else{
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void userShou(int code, String message) {
        toast(message);
        if(code==0 && message.contains("取消")){
            master.get(mCurListIndex).setIs_favorite("0");
            master.get(mCurListIndex).setCollect((Integer.parseInt(master.get(mCurListIndex).getCollect())-1)+"");
            mAdapter.notifyDataSetChanged();
        }else if(code==0 && !message.contains("取消")){
            master.get(mCurListIndex).setIs_favorite("1");
            master.get(mCurListIndex).setCollect((Integer.parseInt(master.get(mCurListIndex).getCollect())+1)+"");
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void ShareClick(View view, int position) {
        SharePopWindow.getInstance(getActivity())
                .setParent(view)
                .shareContent(getActivity().getIntent(),
                        master.get(position).getTitle(),
                        master.get(position).getDes(),
                        master.get(position).getUrl(),master.get(position).getSauthor_icon())
                .showPopuWindow();
    }

    @Override
    public void LinkClick(View view, int position) {
        Intent intent = new Intent(getActivity(), WebViewActivity.class);
        intent.putExtra("url", master.get(position).getUrl()); //文章地址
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
    public void BrandClick(View view, int position) {
        if(getDbDataOperate().isLogin()){
            Intent intent = new Intent(getActivity(), BrandInfoActivity.class);
            intent.putExtra("sauthor2",master.get(position).getSauthor2());
            startActivity(intent);
        }else {
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void FromClick(View view, int position) {
        bListDetail = true;
        mCurDetailPos = position;
        Intent intent = new Intent(getActivity(), BrandInfoActivity.class);
        intent.putExtra("sauthor", master.get(position).getSauthor());
        intent.putExtra("sauthor_id", master.get(position).getSauthor_id());
        startActivityForResult(intent, Constants.UserOrderStatus);
    }

    @Override
    public void RecomSauthDetailClick(View view, int position, int cellPos) {
        bListDetail = false;
        mCurDetailPos = position;
        mCurCellDetailPos = cellPos;
        Intent intent = new Intent(getActivity(), BrandInfoActivity.class);
        intent.putExtra("sauthor", master.get(position).getList().get(cellPos).getSauthor());
        intent.putExtra("sauthor_id", master.get(position).getList().get(cellPos).getId());
        startActivityForResult(intent, Constants.UserOrderStatus);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Constants.UserOrderStatus && resultCode == Constants.UserOrderStatus) {
            if(data != null && data.hasExtra("bOrder")){
                // bOrder true maps back to is_dy "0", matching what was sent when the screen
                // opened. A missing extra skips this block.
                boolean bOr = data.getBooleanExtra("bOrder",true);

                if(bListDetail){
                    if(bOr){
                        master.get(mCurDetailPos).setIs_dy("0");
                    }else{
                        master.get(mCurDetailPos).setIs_dy("1");
                    }
                    // Row mode copies the new state to every row with the same author id.
                    updateListData(master.get(mCurDetailPos));
                    mAdapter.notifyDataSetChanged();
                }else{
                    if(bOr){
                        master.get(mCurDetailPos).getList().get(mCurCellDetailPos).setIs_dy("0");
                    }else{
                        master.get(mCurDetailPos).getList().get(mCurCellDetailPos).setIs_dy("1");
                    }
                    mAdapter.notifyDataSetChanged();
                }
            }

            if(data != null && data.hasExtra("bFav")){
                String fav = data.getStringExtra("bFav");
                // The returned favorite string is written to row mCurDetailPos in either mode.
                master.get(mCurDetailPos).setIs_favorite(fav);
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Copies is_dy to every row with the same author id and skips rows whose id is null or "0".
     * For example, subscribing on row 2 of author "7" also marks rows 5 and 9 of author "7".
     */
    private void updateListData(MasterBean masterBean) {
        for(int i = 0; i < master.size(); ++i){
            if(master.get(i).getSauthor_id() !=null && !"0".equals(master.get(i).getSauthor_id())){
                if(master.get(i).getSauthor_id().equals(masterBean.getSauthor_id())){
                    master.get(i).setIs_dy(masterBean.getIs_dy());
                }
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser && !mTypeHomeBean.isbLoadData()){
            mTypeHomeBean.setbLoadData(true);
            // This can run before onCreateView, so the root is inflated here and onCreateView
            // reuses it.
            if(view == null){
                view = getActivity().getLayoutInflater().inflate(R.layout.fragment_list,null);
            }
            getTJNews();
        }
    }

    /**
     * Sets is_dy on every row whose author id equals the bean id. A null bean or empty id is
     * ignored.
     */
    public void updateInfo(OrderUpdateBean bean) {
        if(bean != null && !TextUtils.isEmpty(bean.getId())){
            for(int i = 0; i < master.size(); ++i){
                if(bean.getId().equals(master.get(i).getSauthor_id())){
                    master.get(i).setIs_dy(bean.getIs_dy());
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Category "-1" reloads page 1. Any other category fetches page 1 of the user's subscriptions,
     * which reads the logged-in user's uid.
     */
    public void requestUserOrderData() {
        if("-1".equals(mCurCategoryid)){
            pageIndex = 1;
            loadMaster();
        }else{
            RequestParams params = new RequestParams(this,getActivity());
            params.addFormDataPart("action", "mydinyue");
            params.addFormDataPart("uid", getDbDataOperate().getUserInfo().getUid());
            params.addFormDataPart("page", "1");
            params.addFormDataPart("appid","1");
            params.addFormDataPart("debug","1");
            params.addFormDataPart("type","1");
            params.addFormDataPart("lat", AppApplication.getLatitude());
            params.addFormDataPart("lng", AppApplication.getLongitude());
            params.addFormDataPart("regid", AppApplication.getRegid());
            params.addFormDataPart("edition", AppApplication.getVersionName());
            presenter.userOrder(params);
        }
    }

    @Override
    public void userOrder(List<OrderBean> data) {
        if(data != null && data.size()>0){
            for(int j = 0; j < master.size(); ++j){
                master.get(j).setIs_dy("0");
            }
            // mark every author that appears in the subscription list
            for(int i = 0; i < data.size(); ++i){
                for(int j = 0; j < master.size(); ++j){
                    if(data.get(i).getId().equals(master.get(j).getSauthor_id())){
                        master.get(j).setIs_dy("1");
                    }
                }
            }
        }else{
            for(int i = 0; i < master.size(); ++i){
                master.get(i).setIs_dy("0");
            }
        }

        // adapter is still null until initView has run, and then the list is not pushed.
        if(adapter != null){
            Log.i("zeta","adapter set");
            adapter.setList(master);
            mAdapter.notifyDataSetChanged();
        }else{
            Log.i("zeta","adapter set not");
        }
    }


    /**
     * A three-second timer with one-second ticks. The ticks do nothing, and the finish hides the
     * badge.
     */
    private void hideNewsNumLater(){
        CountDownTimer timer = new CountDownTimer(3000,1000){
            @Override
            public void onTick(long millisUntilFinished) {
            }
            @Override
            public void onFinish() {
                mNewsNumTV.setVisibility(View.GONE);
            }
        };
        timer.start();
    }

    /**
     * Plays the slide-in animation resource on the given view.
     */
    private void translateIn(View view){
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.translate_in);
        view.startAnimation(animation);
    }
    /**
     * Plays the slide-out animation and hides the badge when it ends.
     */
    private void translateOut(View view){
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
    public void showProgress() {
        // The dialog comes from the base class and is shown and dismissed through Utils.
        Utils.showProgressDlg(mProgressDlg);
    }

    @Override
    public void hideProgress() {
        Utils.dismissProgressDlg(mProgressDlg);
    }

    @Override
    public void showMessage(String message) {
        // Only dismisses the progress dialog, so the message text is not displayed.
        Utils.dismissProgressDlg(mProgressDlg);
    }

    @Override
    public void showNotData() {

    }




    /**
     * Builds a banner header from the current `adverising` list, with one indicator circle per
     * entry. It starts auto-advance with the first message after four seconds.
     */
    public View initViewPage(){
        itemView = getActivity().getLayoutInflater().inflate(R.layout.fragment_list_head, null);
        mPager = (ChildViewPager) itemView.findViewById(R.id.flh2_cvp_pager);
        mBannerAdapter = new BannerViewPagerAdapter(getActivity(),adverising);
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
                magicindicator.onPageScrolled(position,positionOffset,positionOffsetPixels);
                // The caption follows the scroll position on each scroll callback.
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
        // Keeps every banner page alive. For example, 5 entries give a limit of 4.
        mPager.setOffscreenPageLimit(adverising.size()-1);
        handler.sendEmptyMessageDelayed(Handler_Banner, 4000);
        return itemView;
    }


    /**
     * Requests the banner entries for the current category, or "0". The reply is handled in
     * Advertising.
     */
    private void loadAdvertising() {
        RequestParams adverParams = new RequestParams(this,getActivity());
        adverParams.addFormDataPart("appid", "1");

        if(mTypeHomeBean != null && mTypeHomeBean.getCategoryid() != null && !TextUtils.isEmpty(mTypeHomeBean.getCategoryid())){
            adverParams.addFormDataPart("categoryid", mTypeHomeBean.getCategoryid());
        }else{
            adverParams.addFormDataPart("categoryid", "0");
        }

        adverParams.addFormDataPart("action", "gettopad");//拼接对应的功能
        adverParams.addFormDataPart("lat", AppApplication.getLatitude());
        adverParams.addFormDataPart("lng", AppApplication.getLongitude());
        adverParams.addFormDataPart("regid", AppApplication.getRegid());
        adverParams.addFormDataPart("edition", AppApplication.getVersionName());
        adverParams.addFormDataPart("debug", "1");
        presenter.Advertising(adverParams);
    }

    @Override
    public void Advertising(List<AdvertisingBean> data) {
        // Replaces the banner list and then runs the same build-and-load sequence as GetTJNews.
        adverising = data;
        initView();
        loadMaster();
        requestNewMsgNum();

    }

    /**
     * Each message moves the pager one page forward, wraps to 0 after the last page, and re-posts
     * itself every two seconds. For example, with 3 entries the pager goes 0, 1, 2, 0. Each
     * initViewPage call starts another chain.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case Handler_Banner:
                    if (mPager.getCurrentItem() == adverising.size() - 1) {
                        mPager.setCurrentItem(0);
                    } else {
                        mPager.setCurrentItem(mPager.getCurrentItem() + 1);
                    }
                    handler.sendEmptyMessageDelayed(Handler_Banner, 2000);
                    break;
            }
        }
    };

}
