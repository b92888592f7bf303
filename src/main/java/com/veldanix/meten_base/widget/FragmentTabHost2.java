/*
 * A TabHost whose tabs show fragments in one container view, managed through a FragmentManager.
 * setup must be called before addTab. It registers this class as the TabHost's own listener and
 * stores any outside listener separately. On each tab change, one transaction adds or shows the
 * chosen fragment and hides the others. Hidden fragments are never removed, so each keeps its view
 * and state, and the outside listener hears of the change only after the transaction has run.
 */
package com.veldanix.meten_base.widget;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TabHost;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

/**
 * A TabHost whose tabs are fragments in one container. Switching tabs hides the previous
 * fragment instead of destroying it, so each tab keeps its view and state.
 */
public class FragmentTabHost2 extends TabHost implements TabHost.OnTabChangeListener {

    private final List<TabInfo> mTabs = new ArrayList<>();
    private Context mContext;
    private FragmentManager mFragmentManager;
    private int mContainerId;
    private OnTabChangeListener mOnTabChangeListener;
    private String mCurrentTag;

    public FragmentTabHost2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setup(Context context, FragmentManager manager, int containerId) {
        setup();
        mContext = context;
        mFragmentManager = manager;
        mContainerId = containerId;
        // Goes through super because the override below would only store this as the outside
        // listener.
        super.setOnTabChangedListener(this);
    }

    @Override
    public void setOnTabChangedListener(OnTabChangeListener l) {
        // Kept and called only after the fragments have been switched.
        mOnTabChangeListener = l;
    }

    public void addTab(TabSpec tabSpec, Class<?> fragmentClass, Bundle args) {
        // The TabHost gets an empty placeholder view as content, since the fragments live in the
        // container.
        tabSpec.setContent(tag -> new View(mContext));
        // Recorded before addTab, because adding the first tab can fire onTabChanged, which needs
        // this entry.
        mTabs.add(new TabInfo(tabSpec.getTag(), fragmentClass, args));
        addTab(tabSpec);
        // TabHost selects the first tab as it is added and reports it here; a TabHost that
        // doesn't (Robolectric's) still gets its first tab shown
        if (mCurrentTag == null) {
            onTabChanged(getCurrentTabTag());
        }
    }

    @Override
    public void onTabChanged(String tabId) {
        // A repeated report for the current tab is skipped, which also avoids a duplicate fragment
        // transaction.
        if (tabId.equals(mCurrentTag)) {
            return;
        }
        mCurrentTag = tabId;
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        for (TabInfo tab : mTabs) {
            // Looking fragments up by tag lets ones the FragmentManager restored after recreation
            // be reused instead of added twice.
            Fragment fragment = mFragmentManager.findFragmentByTag(tab.tag);
            if (tab.tag.equals(tabId)) {
                if (fragment == null) {
                    // Made through the FragmentFactory from the class name, and given the tab's
                    // arguments on first show only.
                    fragment = mFragmentManager.getFragmentFactory()
                            .instantiate(mContext.getClassLoader(), tab.fragmentClass.getName());
                    fragment.setArguments(tab.args);
                    ft.add(mContainerId, fragment, tab.tag);
                } else {
                    ft.show(fragment);
                }
            } else if (fragment != null) {
                ft.hide(fragment);
            }
        }
        // Committing now makes the new fragment exist before the outside listener runs, and
        // allowing state loss keeps a switch after the state is saved from throwing.
        ft.commitNowAllowingStateLoss();
        if (mOnTabChangeListener != null) {
            mOnTabChangeListener.onTabChanged(tabId);
        }
    }

    private static final class TabInfo {
        final String tag;
        final Class<?> fragmentClass;
        final Bundle args;

        TabInfo(String tag, Class<?> fragmentClass, Bundle args) {
            this.tag = tag;
            this.fragmentClass = fragmentClass;
            this.args = args;
        }
    }
}
