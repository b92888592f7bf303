/*
 * Sets a SwipeRefreshLayout's spinner to the theme color from this module's resources.
 */
package com.veldanix.meten_base.utils;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.veldanix.meten_base.R;

public class ThemeUtils {

    public static void configSwipeRefreshLayout(SwipeRefreshLayout refreshLayout) {
        refreshLayout.setColorSchemeResources(R.color.theme_color);
    }
}
