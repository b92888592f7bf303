// Stand-in for gcssloop's pager-layoutmanager: lays the items out in pages of rows x columns, each page
// the size of the RecyclerView, scrolled along one orientation, with a page listener and prePage/nextPage.
package com.gcssloop.widget;

import android.graphics.PointF;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class PagerGridLayoutManager extends RecyclerView.LayoutManager
        implements RecyclerView.SmoothScroller.ScrollVectorProvider {

    public static final int VERTICAL = 0;
    public static final int HORIZONTAL = 1;

    private final int mRows;
    private final int mColumns;
    private final int mOrientation;
    private int mOffset;
    private int mPageCount = -1;
    private int mPageIndex = -1;
    private RecyclerView mRecyclerView;
    private PageListener mPageListener;

    public PagerGridLayoutManager(int rows, int columns, int orientation) {
        mRows = rows;
        mColumns = columns;
        mOrientation = orientation;
    }

    public void setPageListener(PageListener pageListener) {
        mPageListener = pageListener;
    }

    /**
     * Here prePage and nextPage scroll smoothly, while the library's prePage and nextPage jump
     * straight to the page and leave the smooth scroll to its separate smoothPrePage and
     * smoothNextPage.
     */
    public void prePage() {
        smoothScrollToPage(mPageIndex - 1);
    }

    public void nextPage() {
        smoothScrollToPage(mPageIndex + 1);
    }

    private void smoothScrollToPage(int page) {
        if (mRecyclerView == null || page < 0 || page >= pageCount()) return;
        int distance = page * extent() - mOffset;
        if (mOrientation == HORIZONTAL) {
            mRecyclerView.smoothScrollBy(distance, 0);
        } else {
            mRecyclerView.smoothScrollBy(0, distance);
        }
    }

    int perPage() {
        return mRows * mColumns;
    }

    private int extent() {
        return mOrientation == HORIZONTAL ? getWidth() : getHeight();
    }

    private int pageCount() {
        return (getItemCount() + perPage() - 1) / perPage();
    }

    /** The page whose start is nearest to the current scroll offset. */
    int nearestPage() {
        int extent = extent();
        return extent == 0 ? 0 : Math.min((mOffset + extent / 2) / extent, Math.max(pageCount() - 1, 0));
    }

    /** The first page to move to after a fling with this velocity along the orientation. */
    int flingTargetPage(int velocity) {
        int extent = extent();
        if (extent == 0) return 0;
        int page = mOffset / extent + (velocity > 0 ? 1 : 0);
        return Math.max(0, Math.min(page, pageCount() - 1));
    }

    int[] distanceToPage(int page) {
        int distance = page * extent() - mOffset;
        return mOrientation == HORIZONTAL ? new int[]{distance, 0} : new int[]{0, distance};
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT,
                RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        mRecyclerView = view;
    }

    @Override
    public boolean canScrollHorizontally() {
        return mOrientation == HORIZONTAL;
    }

    @Override
    public boolean canScrollVertically() {
        return mOrientation == VERTICAL;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (state.isPreLayout() || extent() == 0) return;
        mOffset = Math.max(0, Math.min(mOffset, maxOffset()));
        fill(recycler);
        updatePage();
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return scrollBy(dx, recycler);
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return scrollBy(dy, recycler);
    }

    @Override
    public void scrollToPosition(int position) {
        mOffset = Math.max(0, Math.min(position / perPage() * extent(), maxOffset()));
        requestLayout();
    }

    @Override
    public PointF computeScrollVectorForPosition(int targetPosition) {
        float direction = Math.signum(targetPosition / perPage() * extent() - mOffset);
        return mOrientation == HORIZONTAL ? new PointF(direction, 0) : new PointF(0, direction);
    }

    @Override
    public void onScrollStateChanged(int state) {
        if (state == RecyclerView.SCROLL_STATE_IDLE) updatePage();
    }

    private int maxOffset() {
        return Math.max(pageCount() - 1, 0) * extent();
    }

    private int scrollBy(int delta, RecyclerView.Recycler recycler) {
        int offset = Math.max(0, Math.min(mOffset + delta, maxOffset()));
        int consumed = offset - mOffset;
        mOffset = offset;
        fill(recycler);
        return consumed;
    }

    /** Attaches the items that overlap the visible page area, each sized to one cell. */
    private void fill(RecyclerView.Recycler recycler) {
        detachAndScrapAttachedViews(recycler);
        int cellWidth = getWidth() / mColumns;
        int cellHeight = getHeight() / mRows;
        int extent = extent();
        Rect insets = new Rect();
        for (int i = 0; i < getItemCount(); i++) {
            int page = i / perPage();
            int row = i % perPage() / mColumns;
            int column = i % perPage() % mColumns;
            int left = column * cellWidth;
            int top = row * cellHeight;
            if (mOrientation == HORIZONTAL) {
                left += page * extent - mOffset;
                if (left + cellWidth <= 0 || left >= getWidth()) continue;
            } else {
                top += page * extent - mOffset;
                if (top + cellHeight <= 0 || top >= getHeight()) continue;
            }
            View child = recycler.getViewForPosition(i);
            addView(child);
            calculateItemDecorationsForChild(child, insets);
            child.measure(
                    View.MeasureSpec.makeMeasureSpec(cellWidth - insets.left - insets.right, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(cellHeight - insets.top - insets.bottom, View.MeasureSpec.EXACTLY));
            layoutDecorated(child, left, top, left + cellWidth, top + cellHeight);
        }
        for (RecyclerView.ViewHolder holder : new ArrayList<>(recycler.getScrapList())) {
            recycler.recycleView(holder.itemView);
        }
    }

    private void updatePage() {
        int count = pageCount();
        if (count != mPageCount) {
            mPageCount = count;
            if (mPageListener != null) mPageListener.onPageSizeChanged(count);
        }
        int page = nearestPage();
        if (page != mPageIndex) {
            mPageIndex = page;
            if (mPageListener != null) mPageListener.onPageSelect(page);
        }
    }

    public interface PageListener {
        void onPageSizeChanged(int pageSize);

        void onPageSelect(int pageIndex);
    }
}
