/*
 * Builds the whole guide in code: a full-screen ViewPager with a row of dot indicators laid over
 * its bottom edge. The adapter creates each page view on demand from the PAGES row and COLORS
 * entry at that position. The page-change listener recolours the dots, and only the last page
 * carries the button that calls goOn.
 */
package com.lanvelio.mum.module.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvelio.mum.R;

/**
 * First-run guide, opened by WelcomeActivity while the "bfirstflag" preference is still true.
 * The pages are swiped through; the button on the last page goes on to the recommended authors
 * (RecommendSauthorActivity) and closes the guide. The flag itself is cleared there, when the
 * user leaves that screen, so an interrupted first run starts again with this guide.
 */
public class GuideActivity extends Activity {

    /**
     * Each row is a title and a subtitle for one page. The row count sets both the number of pages
     * and the number of dots, so COLORS needs at least as many entries or makePage fails on the
     * index.
     */
    private static final String[][] PAGES = {
            {"优质母婴内容", "每天为你推荐专业的育儿知识"},
            {"关注育儿达人", "订阅喜欢的作者，更新第一时间看到"},
            {"收藏与分享", "好文章一键收藏，分享给身边的妈妈"},
    };
    private static final int[] COLORS = {
            Color.parseColor("#F47BA8"), Color.parseColor("#E14E90"), Color.parseColor("#C2407C")};

    private ViewPager mPager;
    private LinearLayout mDots;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        mPager = new ViewPager(this);
        // The pager is not inflated from XML, so it gets a generated unique id; without an id its
        // current page is not saved when the screen is recreated.
        mPager.setId(View.generateViewId());
        root.addView(mPager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        mDots = new LinearLayout(this);
        mDots.setOrientation(LinearLayout.HORIZONTAL);
        // One empty view per page; showDot draws its round background.
        for (int i = 0; i < PAGES.length; i++) {
            View dot = new View(this);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(8), dp(8));
            lp.leftMargin = dp(4);
            lp.rightMargin = dp(4);
            mDots.addView(dot, lp);
        }
        FrameLayout.LayoutParams dotsParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        dotsParams.bottomMargin = dp(30);
        root.addView(mDots, dotsParams);
        setContentView(root);

        mPager.setAdapter(new GuideAdapter());
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                showDot(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // onPageSelected is not called for the page shown when the adapter is first set, so the
        // first dot is lit here by hand.
        showDot(0);
    }

    /**
     * Gives every dot a new oval drawable on each call: white for the selected index and
     * half-transparent white for the rest. For example, position 1 of 3 lights only the middle
     * dot.
     */
    private void showDot(int position) {
        for (int i = 0; i < mDots.getChildCount(); i++) {
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(i == position ? Color.WHITE : Color.parseColor("#80FFFFFF"));
            mDots.getChildAt(i).setBackground(circle);
        }
    }

    /**
     * finish takes the guide off the back stack, so Back from the next screen does not return
     * here.
     */
    private void goOn() {
        startActivity(new Intent(this, RecommendSauthorActivity.class));
        finish();
    }

    private View makePage(int position) {
        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        page.setGravity(Gravity.CENTER);
        // Each page gets its own background colour. The last page reuses its colour as the
        // button's text colour so the two match.
        page.setBackgroundColor(COLORS[position]);

        ImageView icon = new ImageView(this);
        icon.setImageResource(R.mipmap.app_icon);
        page.addView(icon, new LinearLayout.LayoutParams(dp(96), dp(96)));

        TextView title = new TextView(this);
        title.setText(PAGES[position][0]);
        title.setTextColor(Color.WHITE);
        title.setTextSize(26);
        title.setGravity(Gravity.CENTER);
        title.setPadding(0, dp(24), 0, dp(8));
        page.addView(title);

        TextView text = new TextView(this);
        text.setText(PAGES[position][1]);
        text.setTextColor(Color.WHITE);
        text.setTextSize(16);
        text.setGravity(Gravity.CENTER);
        page.addView(text);

        // Only the last page (index 2 with three rows) gets the start button, so the guide is left
        // either through that button or with Back.
        if (position == PAGES.length - 1) {
            TextView start = new TextView(this);
            start.setText("立即体验");
            start.setTextColor(COLORS[position]);
            start.setTextSize(18);
            start.setGravity(Gravity.CENTER);
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(Color.WHITE);
            bg.setCornerRadius(dp(22));
            start.setBackground(bg);
            start.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goOn();
                }
            });
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(160), dp(44));
            lp.topMargin = dp(48);
            page.addView(start, lp);
        }
        return page;
    }

    /**
     * Converts dp to pixels and rounds to the nearest pixel. At density 2.75, dp(8) = (int)(22 +
     * 0.5) = 22 and dp(22) = (int)(60.5 + 0.5) = 61.
     */
    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Each call to instantiateItem builds a new page, and the view itself serves as the page key,
     * which is why isViewFromObject compares identity. destroyItem removes the view, so a page
     * that leaves the offscreen range is rebuilt when it comes back.
     */
    private class GuideAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return PAGES.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View page = makePage(position);
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
