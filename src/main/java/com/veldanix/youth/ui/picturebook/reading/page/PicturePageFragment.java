/*
 * Shows a picture book's pages one at a time in a FlipViewController, decoding each page image
 * from its local file into a zoomable PinchImageView. When a page's zoomed image bounds grow past
 * the screen by more than the RATE tolerance, touch flipping is turned off so the image can be
 * panned instead. Each real page change is sent to the attached activity through
 * OnBookPageChangeListener, and each flip also fires an analytics event. A PageNext value from the
 * activity-scoped PageChangeViewModel advances one page and wraps from the last page back to the
 * first.
 */
package com.veldanix.youth.ui.picturebook.reading.page;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;

import com.veldanix.meten_base.BaseFragment;
import com.veldanix.meten_widget.flip.FlipViewController;
import com.veldanix.meten_widget.imagview.PinchImageView;
import com.veldanix.youth.R;
import com.veldanix.youth.model.entity.reading.BookPage;
import com.veldanix.youth.model.entity.reading.PictureBook;
import com.veldanix.youth.ui.picturebook.download.PictureBookCheck;
import com.veldanix.youth.ui.picturebook.reading.PageChangeViewModel;
import com.veldanix.youth.utils.UmengUtils;

public class PicturePageFragment extends BaseFragment {
    public static PicturePageFragment newInstance(PictureBook pictureBook) {
        Bundle args = new Bundle();
        args.putParcelable("pictureBook", pictureBook);
        PicturePageFragment fragment = new PicturePageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Read from the arguments in onAttach, before onCreateView and the adapter use its item list.
     */
    private PictureBook mPictureBook;

    //是否能够自动翻書的幅度,一个范围
    //若宽高同时大于屏幕则在一定范围内都可以自动翻動
    //若宽大于屏幕宽高小于屏幕都不可以
    //若宽高同时小于屏幕仅在一定宽的范围内可以自动翻動
    private final float RATE = 0.05f;
    /**
     * Screen size and its RATE-widened limits are measured once, at attach time, and are read by
     * canFlip.
     */
    private int screenWidth;
    private int screenHeight;
    private float rateHeightSize;
    private float rateWidthSize;

    /**
     * Starts at -1, below every real position, so the first flip callback always counts as a
     * change.
     */
    private int mPrePosition = -1;//记录上一个显示，判断是否真的发生了变化
    /**
     * Bottom margin kept under the image while flipping is allowed; it is set to 0 while the image
     * is zoomed past the screen.
     */
    private int PAGE_MUSIC_HEIGHT = 0;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Derived from two dimension resources, which needs the context that onAttach supplies.
        PAGE_MUSIC_HEIGHT = getResources().getDimensionPixelOffset(R.dimen.page_music_height) - getResources().getDimensionPixelOffset(R.dimen.page_music_top);
        if (context instanceof OnBookPageChangeListener) {
            mOnBookPageChangeListener = (OnBookPageChangeListener) context;
        }

        mPictureBook = getArguments().getParcelable("pictureBook");


        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        // For a 1080 x 1920 screen the limits are 1920 * 0.05 + 1920 = 2016 in height and 1080 *
        // 0.05 + 1080 = 1134 in width.
        rateHeightSize = screenHeight * RATE + screenHeight;
        rateWidthSize = screenWidth * RATE + screenWidth;
    }

    private FlipViewController flipView;
    private Adapter mAdapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        flipView = new FlipViewController(getActivity(), 1);
        mAdapter = new Adapter();
        flipView.setAdapter(mAdapter);

        // The analytics event fires on every callback, but listeners hear only of positions that
        // differ from the last one.
        flipView.setOnViewFlipListener((view1, position) -> {
            // Only a strictly smaller position counts as a backward flip; an equal or larger one
            // is sent as a forward flip.
            if (mPrePosition > position) {
                //向前翻
                UmengUtils.btnReadingPrev(getActivity(), mPictureBook.getId());
            } else {
                //向后翻
                UmengUtils.btnReadingNext(getActivity(), mPictureBook.getId());
            }
            if (mPrePosition != position) {
                mPrePosition = position;
                if (mOnBookPageChangeListener != null) {
                    mOnBookPageChangeListener.pageChange(mPictureBook.getItems().get(position), mAdapter.getCount(), position);
                }
            }
        });
        //初始
        if (mOnBookPageChangeListener != null) {
            // The flip listener reports only flips, so page 0 is announced here; this needs the
            // book to hold at least one page.
            mOnBookPageChangeListener.pageChange(mPictureBook.getItems().get(0), mAdapter.getCount(), 0);
        }

        //收到下一页通知时翻页，最后一页后回到第一页
        PageChangeViewModel pageChangeViewModel = ViewModelProviders.of(getActivity()).get(PageChangeViewModel.class);
        // Bound to the view lifecycle, so it stops when the view is destroyed. With 5 pages and
        // page 4 selected, 4 + 1 = 5 is not below the count, so the selection wraps to page 0.
        pageChangeViewModel.PageNext.observe(getViewLifecycleOwner(), value -> {
            int position = flipView.getSelectedItemPosition() + 1;
            if (position >= flipView.getAdapter().getCount()) {
                position = 0;
            }
            flipView.setSelection(position);
        });
        return flipView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flip view has its own resume and pause hooks, which are forwarded from the
        // fragment's lifecycle.
        flipView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        flipView.onPause();
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so later flips do not call back into an activity that has gone.
        mOnBookPageChangeListener = null;
    }

    class Adapter extends BaseAdapter {
        @Override
        public int getCount() {
            // A null item list gives zero pages.
            return mPictureBook.getItems() == null ? 0 : mPictureBook.getItems().size();
        }

        @Override
        public BookPage getItem(int position) {
            return mPictureBook.getItems().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * A single rect serves every page; each matrix listener refills it with that image's
         * bounds just before canFlip reads it.
         */
        private RectF rectF = new RectF();

        /**
         * With a 1080 x 1920 screen: an image under 1920 high may flip only while at most 1134
         * wide; one at least 1920 high but under 1080 wide only while at most 2016 high; one at
         * least screen size both ways only while within both limits.
         */
        private boolean canFlip() {
            //若高小于屏幕高则宽不超过范围时可翻页
            if (rectF.bottom - rectF.top < screenHeight) {
                return rectF.right - rectF.left > rateWidthSize ? false : true;
            } else if (rectF.right - rectF.left < screenWidth) {
                return rectF.bottom - rectF.top > rateHeightSize ? false : true;
            } else {
                return rectF.bottom - rectF.top > rateHeightSize ? false : rectF.right - rectF.left > rateWidthSize ? false : true;
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The matrix listener is added only to a freshly inflated view; a recycled view
            // already carries the one added when it was created.
            final boolean newView = convertView == null;
            if (newView) {
                convertView = getLayoutInflater().inflate(R.layout.layout_readingpage, parent, false);
            }
            final PinchImageView imageView = convertView.findViewById(R.id.picture);
            final ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) imageView.getLayoutParams();
            // Margin and zoom are reset on each binding because a recycled view may still hold
            // another page's zoom state.
            layoutParams.bottomMargin = PAGE_MUSIC_HEIGHT;
            imageView.setLayoutParams(layoutParams);
            imageView.reset();
            imageView.setBackgroundColor(Color.WHITE);
            // Runs whenever the image is zoomed or panned, switching the flip view's touch and
            // over-flip handling to match the new image bounds.
            if (newView) imageView.addOuterMatrixChangedListener(pinchImageView -> {
                pinchImageView.getImageBound(rectF);
                //根据实际处理是否可上下翻页
                if (canFlip()) {
                    layoutParams.bottomMargin = PAGE_MUSIC_HEIGHT;
                    imageView.setLayoutParams(layoutParams);
                    flipView.setOverFlipEnabled(true);
                    flipView.setFlipByTouchEnabled(true);
                } else {
                    layoutParams.bottomMargin = 0;
                    imageView.setLayoutParams(layoutParams);
                    flipView.setOverFlipEnabled(false);
                    flipView.setFlipByTouchEnabled(false);
                }
            });

            // The page image is decoded from its local file path, synchronously, on the thread
            // that binds the view.
            imageView.setImageBitmap(BitmapFactory.decodeFile(PictureBookCheck.getInstance()
                    .getLocalResourceUrl(mPictureBook.getId(), getItem(position).getPictureUrl())
                    .getAbsolutePath(), null));
            imageView.setHorizontalFadingEdgeEnabled(false);
            imageView.setHorizontalScrollBarEnabled(false);
            return convertView;
        }
    }

    private OnBookPageChangeListener mOnBookPageChangeListener;


    public interface OnBookPageChangeListener {
        void pageChange(BookPage bookPage, int pageCount, int currentNumber);
    }
}
