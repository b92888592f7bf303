/*
 * A ClassroomViewpageradapter with two titles, courseware then introduction. The fragment list
 * must hold its pages in that same order, since titles are matched by position.
 */
package com.dorletro.platform.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.dorletro.platform.R;

import java.util.List;

/**
 * The tablet classroom's big pages: courseware, introduction.
 */
public class ClassroomTabletBigViewpagerAdapter extends ClassroomViewpageradapter {

    public ClassroomTabletBigViewpagerAdapter(FragmentManager fm, Context context, List<Fragment> fragments) {
        super(fm, context, fragments, new int[]{R.string.classroom_tab_courseware, R.string.classroom_tab_introduction});
    }
}
