/*
 * Supplies the layouts a MultiStateView shows for its loading, empty, error and not-logged-in
 * states, using layout_homepage_empty for the empty state.
 */
package com.veldanix.youth.widget;

import com.veldanix.meten_base.widget.status.MultiStateView;
import com.veldanix.meten_base.widget.status.StateHelper;
import com.veldanix.youth.R;

public class HomapageMultiStateHelper extends StateHelper {

    public HomapageMultiStateHelper(MultiStateView multiStateView) {
        super(multiStateView);
    }

    @Override
    protected int getLoadingRes() {
        return R.layout.layout_loading;
    }

    @Override
    protected int getEmptyRes() {
        return R.layout.layout_homepage_empty;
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
