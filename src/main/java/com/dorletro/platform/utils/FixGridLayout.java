package com.dorletro.platform.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.Hashtable;

public class FixGridLayout extends LinearLayout {
	Hashtable map = new Hashtable();
	private static int height;
	public FixGridLayout(Context context) {
		super(context);
	}

	public FixGridLayout(Context context, int defStyleAttr, int defStyleRes) {
		super(context);

	}

	public FixGridLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	int mTop, mBottom, mLeft, mRight;

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		height = heightMeasureSpec;

		int picW = MeasureSpec.getSize(widthMeasureSpec);
		int childNum = getChildCount();
		mLeft = 0;
		mRight = 0;
		mTop = 5;
		mBottom = 0;

		int row = 0;
		int rowBottom = 0;
		for (int i = 0; i < childNum; i++) {
			View child = getChildAt(i);
			// Measuring with (0, 0) is UNSPECIFIED, so each child reports its natural size
			// regardless of the available width.
			child.measure(0, 0);
			Position position = new Position();
			mLeft = getPosition(i - row, i);
			mRight = mLeft + child.getMeasuredWidth();
			// A row breaks once this child's right edge, counting padding and the 5 px gaps,
			// passes the layout's inner width; the child that breaks is moved to the start of the next row.
			if (mRight > picW - getPaddingRight()) {
				// 换行，从新的一行开头放置
				mLeft = 0;
				mRight = 0 + child.getMeasuredWidth();
				// The new row starts 5 px below the lowest bottom of the previous row;
				// with that bottom at 45 that gives 50.
				mTop = rowBottom + 5;
				rowBottom = 0;
				row = i;
			}
			mBottom = mTop + child.getMeasuredHeight();
			rowBottom = Math.max(rowBottom, mBottom);

			position.left = mLeft;
			position.top = mTop;
			position.right = mRight;
			position.bottom = mBottom;
			map.put(child, position);

		}
		// The height is the lowest bottom in the last row, so with no children it is 0.
		setMeasuredDimension(picW, rowBottom);
	}

	protected LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(0, 0);
	}

	/**
	 * 重新设置子控件的位置
	 */
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int count = getChildCount();
		Position pos;
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			// Children that have no stored position from the last measure pass are not laid out.
			pos = (Position) map.get(child);
			if (pos != null) {
				child.layout(pos.left, pos.top, pos.right, pos.bottom);
			}
		}
	}

	/**
	 * Left edge of child i is the left padding plus the width of every earlier child in the same
	 * row plus 5 px per gap; with a first child 30 px wide and 0 padding, the next child starts at
	 * 35.
	 */
	public int getPosition(int index, int i) {// 获得每个空间的left值
		if (index > 0) {
			return getPosition(index - 1, i - 1)
					+ getChildAt(i - 1).getMeasuredWidth() + 5;
		} else {
			return getPaddingLeft();
		}

	}

	private class Position {
		int left, top, right, bottom;
	}

	/*
	 * 动态获取流布局FixGridLayout的高度
	 */
	public int getFixGridHeight() {
		 measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY), 0);
		 return  getMeasuredHeight();
	}
}
