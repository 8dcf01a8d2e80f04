/*
 * Shows a search screen with a text field, a stored search history list and a two-column grid of
 * hot searches, and opens SearchResultActivity with the chosen keyword. onCreate builds the views,
 * then sends a "searchhot" request through the presenter. The grid is built only when
 * hotSearch(List) is called with the results, so it stays empty until then. Submitting from the
 * keyboard stores the keyword with Utils.addHistory and reloads the history adapter before
 * starting the result screen. Clearing history follows the same store-then-reload order.
 */
package com.lanvelio.mum.module.recommend;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;
import com.lanvelio.mum.R;
import com.lanvelio.mum.app.AppApplication;
import com.lanvelio.mum.common.base.BaseMvpActivity;
import com.lanvelio.mum.module.recommend.adapter.SearchHistoryAdapter;
import com.lanvelio.mum.module.recommend.bean.HotHistoryBean;
import com.lanvelio.mum.module.recommend.bean.MasterBean;
import com.lanvelio.mum.module.recommend.presenter.SearchPresenter;
import com.lanvelio.mum.module.recommend.presenter.view.SearchView;
import com.lanvelio.mum.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import okhttpfinal.RequestParams;

/**
 * Acts as its own SearchView, text watcher and click listener, so presenter callbacks and all
 * widget events land in this one class.
 */
public class SearchActivity extends BaseMvpActivity<SearchView, SearchPresenter> implements SearchView, TextWatcher,View.OnClickListener {

    private EditText mSearchKeyET;
    private LinearLayout mClearKeyWordsLL;
    private TextView mClearHisTV;
    private ListView mHisListView;
    private SearchHistoryAdapter mSearchHisdapter;
    private RecyclerView mSearchHotRV;
    private HotSearchAdapter mHotSearchAdapter;
    private RequestParams params;
    private RecyclerAdapterWithHF myAdapterHF;

    /**
     * Set only by onTextChanged: true while the field holds at least one character.
     */
    private boolean bHasKeyword = false;

    @Override
    public SearchPresenter initPresenter() {
        return new SearchPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because every findViewById there reads from it.
        setContentView(R.layout.activity_search);

        initViews();

        // Runs after the views exist, since the result of this request fills mSearchHotRV.
        requestSearchHotData();
    }

    private void initViews() {
        mSearchKeyET = (EditText) findViewById(R.id.as_et_seachkey);
        mSearchKeyET.addTextChangedListener(this);
        mClearKeyWordsLL = (LinearLayout) findViewById(R.id.as_ll_clear);
        mClearKeyWordsLL.setOnClickListener(this);

        findViewById(R.id.as_tv_cancel).setOnClickListener(this);
        findViewById(R.id.as_tv_hisclear).setOnClickListener(this);

        mSearchKeyET.setOnEditorActionListener(new TextView.OnEditorActionListener(){
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // A hardware Enter delivers both ACTION_DOWN and ACTION_UP, and the switch acts
                // only on ACTION_UP. One press therefore opens one result screen, while both
                // events are still reported as handled.
                if(actionId == EditorInfo.IME_ACTION_SEND || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode())){
                    // soft keyboard actions arrive without a key event
                    switch(event == null ? KeyEvent.ACTION_UP : event.getAction()){
                        case KeyEvent.ACTION_UP:
                                // The raw text is stored with its spaces, while the result screen
                                // gets it trimmed: typing " cake " saves " cake " but sends
                                // "cake". Storing before updateHisData lets the reloaded list show
                                // the new entry.
                                Utils.addHistory(SearchActivity.this, mSearchKeyET.getText().toString());
                                updateHisData();

                                Intent intent = new Intent(SearchActivity.this, SearchResultActivity.class);
                                intent.putExtra("title", mSearchKeyET.getText().toString().trim());
                                startActivity(intent);

                    }
                    // Returning true consumes the matched action so the editor's default handling
                    // does not also run.
                    handled = true;
                }
                return handled;
            }
        });

        mSearchHotRV = (RecyclerView) findViewById(R.id.as_rv_searchhot);
        // Two columns, so eight hot terms fill four rows.
        mSearchHotRV.setLayoutManager(new GridLayoutManager(this, 2));

        mHisListView = (ListView) findViewById(R.id.as_lv_hislist);
        // The adapter's rows come from reloadHistory, which runs at the end of initViews and after
        // each history change.
        mSearchHisdapter = new SearchHistoryAdapter(this);
        mHisListView.setAdapter(mSearchHisdapter);

        mHisListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent intent = new Intent(SearchActivity.this, SearchResultActivity.class);
                // The tapped row's stored string is sent trimmed as the keyword, and it is not
                // added to history again.
                intent.putExtra("title", mSearchHisdapter.getItem(position).trim());
                startActivity(intent);
            }
        });

        updateHisData();
    }

    private void updateHisData(){
        mSearchHisdapter.reloadHistory();
    }

    private void requestSearchHotData(){
        // A new RequestParams is built on each call, with lat, lng, regid and edition read from
        // AppApplication at that moment.
        params = new RequestParams(this,this);
        params.addFormDataPart("action", "searchhot");
        params.addFormDataPart("appid", "1");
        params.addFormDataPart("debug", "1");
        params.addFormDataPart("lat", AppApplication.getLatitude());
        params.addFormDataPart("lng", AppApplication.getLongitude());
        params.addFormDataPart("regid", AppApplication.getRegid());
        params.addFormDataPart("edition", AppApplication.getVersionName());
        presenter.hotSearch(params);
    }

    //初始化RecyclerAdapterWithHF适配器
    private void initRecycleView(final List<HotHistoryBean> data) {
        // Each call replaces both adapters, so a repeated hotSearch callback swaps in a new grid
        // rather than appending to the old one.
        mHotSearchAdapter = new HotSearchAdapter(this,data);
        myAdapterHF = new RecyclerAdapterWithHF(mHotSearchAdapter);
        myAdapterHF.setOnItemClickListener(new RecyclerAdapterWithHF.OnItemClickListener(){

            @Override
            public void onItemClick(RecyclerAdapterWithHF adapter, RecyclerView.ViewHolder vh, int position) {
                myAdapterHF.notifyDataSetChangedHF();
                Intent intent = new Intent(SearchActivity.this, SearchResultActivity.class);
                // The keyword is read from the list captured by this method, not from the adapter.
                intent.putExtra("title", data.get(position).getTitle().trim());
                startActivity(intent);
            }
        });
        mSearchHotRV.setAdapter(myAdapterHF);
    }

    public void close(View v){
        // The View parameter matches the signature that a layout's android:onClick attribute
        // requires; it finishes the screen just as the cancel control does.
        finish();
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // Only an empty field hides the clear control; a single space already counts as a keyword
        // and shows it.
        if (charSequence.toString().length() < 1) {
            bHasKeyword = false;
            mClearKeyWordsLL.setVisibility(View.GONE);
        } else {
            bHasKeyword = true;
            mClearKeyWordsLL.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    @Override
    public void hotSearch(List<HotHistoryBean> data) {
        initRecycleView(data);
    }

    @Override
    public void keySearch(List<MasterBean> data) {

    }

    @Override
    public void showProgress() {
        // mProgressDlg is inherited from BaseMvpActivity and is shown and dismissed through Utils.
        Utils.showProgressDlg(mProgressDlg);
    }

    @Override
    public void hideProgress() {
        Utils.dismissProgressDlg(mProgressDlg);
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

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.as_ll_clear:
                // Empties the field and reopens the soft keyboard on it, so a new keyword can be
                // typed at once.
                mSearchKeyET.setText("");
                mClearKeyWordsLL.setVisibility(View.GONE);
                Utils.showKeyboard(mSearchKeyET);
                break;
            case R.id.as_tv_hisclear:
                // Stored history is wiped first and the adapter then reloads, so the list ends up
                // empty.
                Utils.clearHistory(SearchActivity.this);
                updateHisData();
                break;
            case R.id.as_tv_cancel:
                finish();
                break;
            default:
                break;
        }
    }

    //热门历史
    public class HotSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private LayoutInflater inflater;
        private List<HotHistoryBean> datas;

        /**
         * Null or empty input becomes a new empty list, so getItemCount returns 0 and binding
         * never reads a null list. A non-empty list is kept by reference, not copied.
         */
        public HotSearchAdapter(Context context, List<HotHistoryBean> data) {
            inflater = LayoutInflater.from(context);
            if (data != null && data.size() > 0) {
                datas = data;
            } else {
                datas = new ArrayList<>();
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View view = inflater.inflate(R.layout.item_search_hot, null);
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

    /**
     * Looks up the title view of item_search_hot once, so binding does not search the item again.
     */
    public class ChildViewHolder extends RecyclerView.ViewHolder {

        public TextView mNameTV;

        public ChildViewHolder(View itemView) {
            super(itemView);
            mNameTV = (TextView) itemView.findViewById(R.id.ish_tv_name);
        }
    }


}
