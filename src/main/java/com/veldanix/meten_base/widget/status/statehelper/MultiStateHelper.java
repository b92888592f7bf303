/*
 * Supplies StateHelper with the base module's standard layout resources for the loading, empty,
 * error and not-logged-in states of a MultiStateView, passing the view straight on to StateHelper.
 */
package com.veldanix.meten_base.widget.status.statehelper;

import com.veldanix.meten_base.R;
import com.veldanix.meten_base.widget.status.MultiStateView;
import com.veldanix.meten_base.widget.status.StateHelper;

/**
 * The standard state layouts.
 */
public class MultiStateHelper extends StateHelper {

    public MultiStateHelper(MultiStateView multiStateView) {
        super(multiStateView);
    }

    @Override
    protected int getLoadingRes() {
        return R.layout.layout_loading;
    }

    @Override
    protected int getEmptyRes() {
        return R.layout.layout_empty;
    }

    @Override
    protected int getErrorRes() {
        return R.layout.layout_error;
    }

    @Override
    protected int getNotLoginRes() {
        return R.layout.layout_not_login;
    }
}
