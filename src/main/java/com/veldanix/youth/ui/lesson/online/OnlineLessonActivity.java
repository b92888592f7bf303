/*
 * Shows a screen with two swipeable pages under a tab strip. A ViewPager is fed by the inner
 * Adapter, which returns WaitLessonFragment for page 0 and FinishLessonFragment otherwise. A
 * MagicIndicator CommonNavigator builds one title per entry in mIndicators plus a sliding line,
 * and ViewPagerHelper.bind keeps the strip in step with swipes while title taps move the pager.
 * The title array and the pager's count must stay the same length.
 */
package com.veldanix.youth.ui.lesson.online;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.veldanix.meten_base.BaseActivity;
import com.veldanix.youth.R;
import com.veldanix.youth.ui.lesson.online.f.WaitLessonFragment;
import com.veldanix.youth.ui.lesson.online.f.finish.FinishLessonFragment;
import com.veldanix.youth.widget.MyPageTitleView;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

public class OnlineLessonActivity extends BaseActivity {

    /**
     * Tab labels in page order; index i labels pager page i, and the navigator's title count is
     * this array's length.
     */
    public static final String[] mIndicators = {"待上课", "已上课"};

    /**
     * Starts the screen with an explicit intent and no extras.
     */
    public static void quickStart(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, OnlineLessonActivity.class);
        context.startActivity(intent);
    }

    private MagicIndicator indicator;
    private ViewPager viewPager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_lesson);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(view -> finish());
        // Blanks the default action bar title, which would otherwise show the activity label.
        getSupportActionBar().setTitle("");

        indicator = findViewById(R.id.magic_indicator);
        viewPager = findViewById(R.id.viewPager);

        viewPager.setAdapter(new Adapter());

        CommonNavigator commonNavigator = new CommonNavigator(this);

        // Adjust mode spreads the titles across the full strip width instead of letting them
        // scroll.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return mIndicators.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView titleView = new MyPageTitleView(context);
                titleView.setNormalColor(getResources().getColor(R.color.indicator_normal));
                titleView.setSelectedColor(getResources().getColor(R.color.indicator_select));
                titleView.setText(mIndicators[index]);
                titleView.setTextSize(17);
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // index is final, so each title's click handler keeps its own page number.
                        viewPager.setCurrentItem(index);
                    }
                });
                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY draws the line at the fixed 90dp width set below rather than
                // matching the title or tab width; its height is 2.5dp.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(UIUtil.dip2px(getApplicationContext(), 2.5));
                indicator.setLineWidth(UIUtil.dip2px(getApplicationContext(), 90));
                indicator.setColors(getResources().getColor(R.color.indicator_select));
                return indicator;
            }
        });

        indicator.setNavigator(commonNavigator);
        // Forwards the pager's scroll and selection events to the indicator, so the line and title
        // colors follow swipes.
        ViewPagerHelper.bind(indicator, viewPager);
    }

    /**
     * Non-static so its constructor can reach the activity's fragment manager. The state adapter
     * may destroy pages that leave the retained range and later call getItem again, so getItem
     * must build a fresh fragment each time.
     */
    class Adapter extends FragmentStatePagerAdapter {

        public Adapter() {
            super(getSupportFragmentManager());
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                return WaitLessonFragment.newInstance();
            } else {
                return FinishLessonFragment.newInstance();
            }
        }

        @Override
        public int getCount() {
            // Fixed at 2 to match mIndicators; any position other than 0 yields
            // FinishLessonFragment.
            return 2;
        }
    }
}
