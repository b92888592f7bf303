// Stand-in for MagicIndicator's IPagerIndicator: a View drawn over the titles that follows the pager.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.view.View;

import java.util.List;

public interface IPagerIndicator {
    /** titleViews lie in the indicator's own coordinates. */
    void onPageScrolled(int position, float positionOffset, List<View> titleViews);
}
