/*
 * Lets the user pick a payment channel and an amount tier, then submit. Tapping the WeChat or
 * Alipay row swaps the two check icons and records the channel in IPAY. The radio group's
 * checked-change listener passes the checked id to swicthIpay, which records the tier in
 * IPAY_MONEY. ipaySubmit reads both fields, refuses to go on until a channel is chosen, and shows
 * them in a toast.
 */
package com.lanvelio.mum.module;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvelio.mum.R;
import com.lanvelio.mum.common.base.BaseMvpActivity;
import com.lanvelio.mum.common.base.BasePresenter;
import com.lanvelio.mum.common.base.BaseView;

/**
 * Pairs with a plain BasePresenter, and all behavior lives in the activity. The activity itself is
 * the click listener for the two channel rows and the submit button.
 */
public class IPayVipActivity extends BaseMvpActivity<BaseView, BasePresenter<BaseView>> implements View.OnClickListener {

    //支付方式
    private RadioGroup mRadioGroup;
    //微信
    private TextView ipayWinx;
    //支付宝
    private TextView ipayAl;
    //付钱的方式--微信或支付宝
    private ImageView ipayWinx_icon, ipayAl_icon;
    //提交
    private TextView submit;
    private RelativeLayout titleLayout;
    private TextView headTitle;

    /**
     * Stays -1 until one of the channel rows is tapped. ipaySubmit uses only the sign of this
     * value to decide whether a channel was chosen.
     */
    private int IPAY = -1;//-1未选择 1微信 2支付宝
    /**
     * Keeps 3 until the radio group reports a change, so a submit without touching the group sends
     * tier 3.
     */
    private int IPAY_MONEY = 3;//默认3

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ipay_vip);
        initView();
    }


    private void initView() {
        findViewById(R.id.ct_ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleLayout = (RelativeLayout) findViewById(R.id.titlelayout);
        // Colors the shared title bar orange for this screen only.
        titleLayout.setBackgroundColor(getContext().getResources().getColor(R.color.orange));
        headTitle = (TextView) findViewById(R.id.ct_tv_tbtitle);

        headTitle.setText("支付详情");

        mRadioGroup = (RadioGroup) findViewById(R.id.menu_group);

        ipayWinx = (TextView) findViewById(R.id.ipay_winx);
        ipayAl = (TextView) findViewById(R.id.ipay_alpay);

        ipayWinx_icon = (ImageView) findViewById(R.id.ipay_winx_icon);
        ipayAl_icon = (ImageView) findViewById(R.id.ipay_alpay_icon);

        submit = (TextView) findViewById(R.id.ipay_submit);

        ipayWinx.setOnClickListener(this);
        ipayAl.setOnClickListener(this);
        submit.setOnClickListener(this);

        // Every change of the checked button is routed to swicthIpay. A checked id that is not one
        // of the three known radio ids leaves IPAY_MONEY unchanged.
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                swicthIpay(checkedId);
            }
        });


    }

    @Override
    public BasePresenter<BaseView> initPresenter() {
        return new BasePresenter<>();
    }


    /**
     * Maps the radio ids to tiers 1, 2 and 3; for example, checking radio_two sets IPAY_MONEY to
     * 2.
     */
    public void swicthIpay(int checkedId) {//选择交多少，钱数
        switch (checkedId) {
            case R.id.radio_one:
                IPAY_MONEY = 1;
                break;
            case R.id.radio_two:
                IPAY_MONEY = 2;

                break;
            case R.id.radio_three:
                IPAY_MONEY = 3;

                break;
            default:
                break;
        }


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.ipay_winx:

                // Each channel row marks its own icon with ipay_yes and the other with ipay_no, so
                // at most one looks selected. Tapping the same row twice leaves the state as it
                // was.
                ipayWinx_icon.setImageResource(R.drawable.ipay_yes);
                ipayAl_icon.setImageResource(R.drawable.ipay_no);
                IPAY = 1;
                break;
            case R.id.ipay_alpay:

                ipayWinx_icon.setImageResource(R.drawable.ipay_no);
                ipayAl_icon.setImageResource(R.drawable.ipay_yes);
                IPAY = 2;
                break;
            case R.id.ipay_submit:

                ipaySubmit();
                break;

            default:
                break;
        }

    }


    private void ipaySubmit() {
        // With no channel chosen, the toast asks for one and nothing else happens. Otherwise the
        // toast shows channel and tier; for example, Alipay with the second tier gives "2-2".
        if (IPAY < 0) {//没有选择支付方式
            toast("请选择支付方式");
            return;
        } else {

            toast(IPAY + "-" + IPAY_MONEY);
        }


    }

}
