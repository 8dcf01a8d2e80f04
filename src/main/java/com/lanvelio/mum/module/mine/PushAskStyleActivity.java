/*
 * Single-choice list of three push prompt styles, held only in memory. initData builds the options
 * with the first one marked as chosen. initViews creates the adapters, and bindViews hands the
 * options to mAdapter. That order is needed because bindViews uses the mAdapter that initViews
 * creates. A tap marks the tapped row and unmarks all the others, so exactly one option stays
 * chosen.
 */
package com.lanvelio.mum.module.mine;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;
import com.lanvelio.mum.R;
import com.lanvelio.mum.common.base.BaseMvpActivity;
import com.lanvelio.mum.common.base.BasePresenter;
import com.lanvelio.mum.common.base.BaseView;
import com.lanvelio.mum.module.mine.adapter.PushAskAdapter;
import com.lanvelio.mum.module.mine.bean.PushAskBean;

import java.util.ArrayList;
import java.util.List;

public class PushAskStyleActivity extends BaseMvpActivity<BaseView,BasePresenter<BaseView>> {

    private PtrClassicFrameLayout frameLayout;
    private RecyclerView recyclerView;
    private PushAskAdapter mAdapter;
    private RecyclerAdapterWithHF mAdapterH;

    private List<PushAskBean> beans = new ArrayList<>();
    @Override
    public BasePresenter initPresenter() {
        // This screen sends no requests, so the generic BasePresenter is enough.
        return new BasePresenter<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_style);
        initData();
        initViews();
        bindViews();
    }

    private void initData(){
        // Clearing first keeps the list at three entries if initData runs again.
        beans.clear();
        PushAskBean bean0 = new PushAskBean();
        bean0.setName("每次关注时都询问");
        // The first option starts as the chosen one; a tap moves the choice.
        bean0.setbChoose(true);

        PushAskBean bean1 = new PushAskBean();
        bean1.setName("不询问，默认开启推送");
        bean1.setbChoose(false);


        PushAskBean bean2 = new PushAskBean();
        bean2.setName("不询问，默认推送");
        bean2.setbChoose(false);
        beans.add(bean0);
        beans.add(bean1);
        beans.add(bean2);
    }

    private void initViews() {
        frameLayout = (PtrClassicFrameLayout) findViewById(R.id.aps_fl_frame);
        recyclerView = (RecyclerView) findViewById(R.id.aps_rv_list);

        mAdapter = new PushAskAdapter(this);
        mAdapterH = new RecyclerAdapterWithHF(mAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(mAdapterH);

        // Loading more is turned off, because the three options are the whole list.
        frameLayout.setLoadMoreEnable(false);

        mAdapterH.setOnItemClickListener(new RecyclerAdapterWithHF.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerAdapterWithHF adapter, RecyclerView.ViewHolder vh, int position) {

                // The position indexes beans directly. For example, tapping position 2 leaves only
                // the third option chosen and unmarks the first two.
                for (int i = 0; i < beans.size();i++){
                    if (i==position){
                        beans.get(i).setbChoose(true);
                    }else {
                        beans.get(i).setbChoose(false);
                    }
                }

                // Redraws every row, so the icons for both the old choice and the new choice
                // update.
                mAdapterH.notifyDataSetChanged();
            }
        });
    }

    private void bindViews() {
        mAdapter.setList(beans);
        mAdapterH.notifyDataSetChanged();
    }
}
