/*
 * Serves a fixed list of fragments to a ViewPager and looks up each page title by position in an
 * array of string resource ids. The public constructor uses four titles; the package-private one
 * lets the tablet subclasses pass their own two.
 */
package com.dorletro.platform.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.dorletro.platform.R;

import java.util.List;

/**
 * The phone classroom's pages: courseware, introduction, discussion, classmates.
 */
public class ClassroomViewpageradapter extends FragmentPagerAdapter {

    private final Context mContext;
    private final List<Fragment> mFragments;
    private final int[] mTitles;

    public ClassroomViewpageradapter(FragmentManager fm, Context context, List<Fragment> fragments) {
        this(fm, context, fragments, new int[]{R.string.classroom_tab_courseware, R.string.classroom_tab_introduction,
                R.string.classroom_tab_discuss, R.string.classroom_tab_classmate});
    }

    ClassroomViewpageradapter(FragmentManager fm, Context context, List<Fragment> fragments, int[] titles) {
        super(fm);
        mContext = context;
        mFragments = fragments;
        mTitles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles and fragments are paired only by position. A fragment list longer than the title
        // array throws ArrayIndexOutOfBoundsException at the first extra page.
        return mContext.getString(mTitles[position]);
    }
}
