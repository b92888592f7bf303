/*
 * A horizontal LinearLayout that, under an exact width, limits its first ellipsizing TextView so
 * the children fit, letting that text truncate instead of pushing siblings out. Children are
 * measured and their widths and margins summed; any overflow is taken off that TextView's max
 * width. It leaves the limit off when there are two ellipsizing TextViews, a weighted child, or
 * none.
 */
package com.dorletro.platform.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class EllipsizeLayout extends LinearLayout {
  public EllipsizeLayout(Context context) {
    this(context, null);
  }

  public EllipsizeLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    if (getOrientation() == LinearLayout.HORIZONTAL &&
        MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) {
      int usedWidth = 0;
      boolean goodForEveryone = false;
      final int childCount = getChildCount();
      TextView lastEllipsizingTextView = null;
      for (int i = 0; i < childCount && !goodForEveryone; ++i) {
        final View child = getChildAt(i);
        if (child == null || child.getVisibility() == GONE) {
          continue;
        }
        if (child instanceof TextView) {
          final TextView childTextView = (TextView) child;
          final TextUtils.TruncateAt ellipsize = childTextView.getEllipsize();
          if (ellipsize != null) {
            if (lastEllipsizingTextView == null) {
              lastEllipsizingTextView = childTextView;
              // Reset to unlimited before measuring, so the sum reflects the text's natural width
              // rather than a limit from an earlier pass.
              lastEllipsizingTextView.setMaxWidth(Integer.MAX_VALUE);
            } else {
              goodForEveryone = true;
            }
          }
        }
        final LinearLayout.LayoutParams childParams = (LinearLayout.LayoutParams) child.getLayoutParams();
        goodForEveryone |= (childParams.weight > 0);
        measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
        usedWidth += child.getMeasuredWidth() + childParams.leftMargin + childParams.rightMargin;
      }
      goodForEveryone |= (lastEllipsizingTextView == null || usedWidth == 0);
      final int width = MeasureSpec.getSize(widthMeasureSpec);
      if (!goodForEveryone && usedWidth > width) {
        // Example: exact width 300, children total 360, TextView measured at 200, which gives a
        // max width of 140; the result is floored at 0.
        int adjustedWidth = lastEllipsizingTextView.getMeasuredWidth() - (usedWidth - width);
        if (adjustedWidth < 0) {
          adjustedWidth = 0;
        }
        lastEllipsizingTextView.setMaxWidth(adjustedWidth);
      }
    }
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }
}
