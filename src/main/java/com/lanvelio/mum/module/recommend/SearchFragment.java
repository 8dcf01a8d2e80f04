/*
 * Shows a search history list whose header holds a clear control and a two-column grid of hot
 * searches. onCreateView inflates the layout and wires the header and adapter in initView. It then
 * sends a "searchhot" request through the presenter that also carries a user id. When
 * hotSearch(List) is called, the grid is built and the history list is animated into view. Taps on
 * hot terms only toast their position.
 */
package com.lanvelio.mum.module.recommend;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;
import com.lanvelio.mum.R;
import com.lanvelio.mum.app.AppApplication;
import com.lanvelio.mum.common.base.BaseMvpFragment;
import com.lanvelio.mum.module.recommend.adapter.SearchHistoryAdapter;
import com.lanvelio.mum.module.recommend.bean.HotHistoryBean;
import com.lanvelio.mum.module.recommend.bean.MasterBean;
import com.lanvelio.mum.module.recommend.presenter.SearchPresenter;
import com.lanvelio.mum.module.recommend.presenter.view.SearchView;
import com.lanvelio.mum.utils.Utils;
import com.lanvelio.mum.view.FlowLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import okhttpfinal.RequestParams;

public class SearchFragment extends BaseMvpFragment<SearchView, SearchPresenter>implements SearchView {
    private View view;
    private View headView;
    private ListView mHistoryLV;
    private TextView clear;
    private SearchHistoryAdapter adapter;
    private FlowLayout flowLayout;
    private List<String> historyData = new ArrayList<>();
    private RequestParams params;//请求参数
    private RecyclerView mSearchHotRV;
    private HotSearchAdapter mAdapter;
    private RecyclerAdapterWithHF myAdapterHF;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view=inflater.inflate(R.layout.fragment_search,null);
        initView(view);

        // The request is built after initView, so a result handled by hotSearch finds mSearchHotRV
        // and mHistoryLV already set.
        params = new RequestParams(this,getActivity());
        params.addFormDataPart("action", "searchhot");
        params.addFormDataPart("appid", "1");
        params.addFormDataPart("debug", "1");
        params.addFormDataPart("lat", AppApplication.getLatitude());
        params.addFormDataPart("lng", AppApplication.getLongitude());
        params.addFormDataPart("regid", AppApplication.getRegid());
        params.addFormDataPart("edition", AppApplication.getVersionName());
        // Logged-out users are sent with uid "0"; getUserInfo is consulted only when isLogin is
        // true.
        params.addFormDataPart("uid", getDbDataOperate().isLogin() ? getDbDataOperate().getUserInfo().getUid() : "0");
        presenter.hotSearch(params);
        return view;
    }

    public void initView(View view) {
        // Inflated without a parent; it is attached below through addHeaderView.
        headView = getActivity().getLayoutInflater().inflate(R.layout.fragment_search_head, null);
        mHistoryLV = (ListView) view.findViewById(R.id.search_list);
        adapter = new SearchHistoryAdapter(getActivity());
        historyData = Utils.getHistory(getActivity());

        initHeadView(headView);
        // The header is added before setAdapter, because older ListView versions reject
        // addHeaderView once an adapter is set.
        mHistoryLV.addHeaderView(headView);
        mHistoryLV.setAdapter(adapter);

    }

    @Override
    public void onResume() {
        super.onResume();

        // adapter is assigned only in initView, so the check keeps onResume from failing if that
        // has not run. Reloading here lets history stored while the fragment was paused appear on
        // return.
        if (adapter != null) {
            adapter.reloadHistory();
        }
    }

    @Override
    public SearchPresenter initPresenter() {
        return new SearchPresenter();
    }

    public void initHeadView(View headView) {
        clear = (TextView) headView.findViewById(R.id.search_head_clear);
        mSearchHotRV = (RecyclerView) headView.findViewById(R.id.fsh_rv_searchhot);
        // The grid lives inside the list header, so it scrolls together with the history rows.
        mSearchHotRV.setLayoutManager(new GridLayoutManager(getActivity(), 2));

        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The stored history is cleared and the list shows it at once.
                Utils.clearHistory(getActivity());
                adapter.reloadHistory();
            }
        });
    }

    //初始化RecyclerAdapterWithHF适配器
    private void initRecycleView(final List<HotHistoryBean> data) {
        // Each call replaces both adapters on the header grid instead of adding to the old data.
        mAdapter = new HotSearchAdapter(getActivity(),data);
        myAdapterHF = new RecyclerAdapterWithHF(mAdapter);
        myAdapterHF.setOnItemClickListener(new RecyclerAdapterWithHF.OnItemClickListener(){

            @Override
            public void onItemClick(RecyclerAdapterWithHF adapter, RecyclerView.ViewHolder vh, int position) {
                myAdapterHF.notifyDataSetChangedHF();
                // The tap only shows its position as a toast; no search is opened from here.
                Toast.makeText(getActivity(), "pos=" + position, Toast.LENGTH_SHORT).show();
            }
        });
        mSearchHotRV.setAdapter(myAdapterHF);
        // Revealing mHistoryLV also reveals its header, so the hot grid and the history rows
        // appear together with the animation_vib effect.
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.animation_vib);
        mHistoryLV.startAnimation(animation);
        mHistoryLV.setVisibility(View.VISIBLE);
    }

    private void initFlowLayout(final FlowLayout flowLayout, List<HotHistoryBean> data){
        // Null or empty data leaves the flow layout unchanged. Otherwise the old chips are removed
        // first, so repeated calls do not stack duplicates.
        if(data!=null&&data.size()>0){
            flowLayout.removeAllViews();
            LayoutInflater mInflater = LayoutInflater.from(getActivity());

            for(int i=0;i<data.size();i++){
                // Inflated with attachToRoot false so the layout params come from flowLayout, then
                // added explicitly with addView.
                final TextView tv = (TextView)mInflater.inflate(R.layout.flowlayout_item, flowLayout,false);
                tv.setText(data.get(i).getTitle());
                tv.setBackgroundResource(R.drawable.pub_rounded_rectangle_bg_gray);
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a chip toasts its own text.
                        toast(tv.getText() + "");
                    }
                });
                flowLayout.addView(tv);
            }

            Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.animation_vib);
            mHistoryLV.startAnimation(animation);
            mHistoryLV.setVisibility(View.VISIBLE);
        }
    }

    public static int randomHead() {
        Random random = new Random();
        // nextInt(5) gives 0 to 4, one index per entry of the five-element array; for example, 2
        // returns searchbackground_3.
        int j = random.nextInt(5);
        int resourceId[] ={
                R.drawable.searchbackground_1,
                R.drawable.searchbackground_2,
                R.drawable.searchbackground_3,
                R.drawable.searchbackground_4,
                R.drawable.searchbackground_5
        };
        return resourceId[j];
    }

    //热门历史
    public class HotSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private LayoutInflater inflater;
        private List<HotHistoryBean> datas;

        public HotSearchAdapter(Context context,List<HotHistoryBean> data) {
            inflater = LayoutInflater.from(context);
            // Null or empty input gives an empty list, so getItemCount returns 0. A non-empty list
            // is kept by reference.
            if(data==null||data.size()<=0){
                datas = new ArrayList<>();
            }else{
                datas = data;
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View view = inflater.inflate(R.layout.item_search_hot,null);
            return new ChildViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            ChildViewHolder holder = (ChildViewHolder) viewHolder;
            // Each cell shows only the bean's title.
            holder.mNameTV.setText(datas.get(position).getTitle());
        }

        @Override
        public int getItemCount() {
            return datas.size();
        }
    }

    public class ChildViewHolder extends RecyclerView.ViewHolder {

        public TextView mNameTV;

        public ChildViewHolder(View itemView) {
            super(itemView);
            mNameTV = (TextView) itemView.findViewById(R.id.ish_tv_name);
        }
    }


    /**
     * Of the SearchView callbacks, only this one does work here; the progress, message and
     * remaining callbacks are left empty.
     */
    @Override
    public void hotSearch(List<HotHistoryBean> data) {
        initRecycleView(data);
    }

    @Override
    public void keySearch(List<MasterBean> data) {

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
    public void userShou(int code, String message) {

    }

    @Override
    public void order(String msg) {

    }

}
