/*
 * Shows two tabbed pages of exercise lists, one for uncompleted and one for completed exercises,
 * in a ViewPager with a MagicIndicator tab strip on top. onCreate sets up the toolbar, gives the
 * pager an adapter that builds one ExerciseListFragment per tab, and builds a navigator whose
 * titles and underline follow the pager. The static PAGE_COME_FORM value and its two getters turn
 * the screen's origin into a per-tab value that list items pass on when they open an exercise.
 */
package com.veldanix.youth.ui.exercise.list;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.veldanix.meten_base.BaseActivity;
import com.veldanix.youth.R;
import com.veldanix.youth.ui.exercise.list.f.ExerciseListFragment;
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

public class ExerciseListActivity extends BaseActivity {

    private ViewPager viewPager;
    private MagicIndicator indicator;
    public static final int TYPE_UNCOMPLETE = 0;
    public static final int TYPE_COMPLETE = 1;

    /**
     * Starts at -1; the two getters below only recognise 1020 and 2020, and any other value makes
     * both of them return -1.
     */
    public static int PAGE_COME_FORM = -1;//来自哪个界面


    /**
     * Maps PAGE_COME_FORM for the uncompleted tab: 1020 gives 1022, 2020 gives 2021, and anything
     * else gives -1.
     */
    public static int getUnCompleteFromPage() {
        int fromPage = -1;
        if (PAGE_COME_FORM == 1020) {
            fromPage = 1022;
        } else if (PAGE_COME_FORM == 2020) {
            fromPage = 2021;
        }
        return fromPage;
    }

    /**
     * Same mapping for the completed tab: 1020 gives 1023, 2020 gives 2022, and anything else
     * gives -1.
     */
    public static int getCompleteFromPage() {
        int fromPage = -1;
        if (PAGE_COME_FORM == 1020) {
            fromPage = 1023;
        } else if (PAGE_COME_FORM == 2020) {
            fromPage = 2022;
        }
        return fromPage;
    }

    /**
     * Tab titles in page order. The navigator and the pager adapter both take their count from
     * this array, so index 0 pairs with TYPE_UNCOMPLETE and index 1 with TYPE_COMPLETE.
     */
    public static final String[] mIndicators = {"未完成", "已完成"};


    /**
     * Uses an explicit intent with no extras, so the pager opens on its first tab, the uncompleted
     * one.
     */
    public static void quickStart(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, ExerciseListActivity.class);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exercise_list);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar must become the action bar before getSupportActionBar is called below, or
        // that call returns null. The empty title leaves only the navigation icon, which closes
        // the screen.
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(v -> this.finish());
        getSupportActionBar().setTitle("");
        indicator = findViewById(R.id.magic_indicator);

        viewPager = findViewById(R.id.viewPager);
        viewPager.setAdapter(new Adapter());

        CommonNavigator commonNavigator = new CommonNavigator(this);

        // Adjust mode spreads the two titles across the full navigator width instead of letting
        // them scroll.
        commonNavigator.setAdjustMode(true);

        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return mIndicators.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new MyPageTitleView(context);
                simplePagerTitleView.setNormalColor(getResources().getColor(R.color.indicator_normal));
                simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.indicator_select));
                simplePagerTitleView.setText(mIndicators[index]);
                simplePagerTitleView.setTextSize(17);
                // Tapping a title moves the pager. The other direction, where a pager swipe
                // updates the indicator, comes from ViewPagerHelper.bind at the end of onCreate.
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(index);
                    }
                });

                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY draws the underline at the fixed 90dp width set below, rather than
                // at the width of the title text.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(UIUtil.dip2px(getApplicationContext(), 2.5));
                indicator.setLineWidth(UIUtil.dip2px(getApplicationContext(), 90.0f));
                indicator.setColors(getResources().getColor(R.color.indicator_select));
                return indicator;
            }
        });
        indicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(indicator, viewPager);
    }


    /**
     * Supplies one ExerciseListFragment per tab and passes the page position as the fragment's
     * type.
     */
    class Adapter extends FragmentStatePagerAdapter {

        public Adapter() {
            super(ExerciseListActivity.this.getSupportFragmentManager());
        }

        @Override
        public Fragment getItem(int position) {
            return ExerciseListFragment.newInstance(position);
        }

        @Override
        public int getCount() {
            return mIndicators.length;
        }
    }
}
