/*
 * Shows a paged list of picture books in which each row has a cover and a download control, and
 * keeps each row's download state in the adapter's Item wrappers. Pages arrive through refresh and
 * then loadMore, which wrap each PictureBook in an Item whose starting state comes from the stored
 * download percentage. Download callbacks then find a row by book id, change its state or percent,
 * and put it back with setData so that convert redraws it. Button and row taps go out through
 * OnBookClickListener, and Divider spaces items into alternating left and right positions.
 */
package com.veldanix.youth.ui.picturebook.list;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.veldanix.meten_widget.progress.DonutProgress;
import com.veldanix.youth.R;
import com.veldanix.youth.model.entity.ViewBookPage;
import com.veldanix.youth.model.entity.reading.PictureBook;
import com.veldanix.youth.ui.picturebook.download.PictureBookUtils;

import java.util.ArrayList;
import java.util.List;

public class PictureBooksAdapter extends BaseQuickAdapter<PictureBooksAdapter.Item, BaseViewHolder> {

    /**
     * Row states read by convert. The Item constructor sets IDLE for a negative stored percent,
     * COMPLETE for 100 and PAUSE for anything in between. DOWNLOADING, PERPARE and READY are set
     * only by the update methods below.
     */
    public static final int IDLE = 0;
    public static final int PAUSE = 1;
    public static final int DOWNLOADING = 2;
    public static final int COMPLETE = 3;
    public static final int PERPARE = 4;
    public static final int READY = 5;


    private RoundedCorners corners;
    private Context mContext;
    /**
     * Page length used to decide whether more pages exist; a page shorter than this ends
     * load-more.
     */
    private int pageSize = 30;

    public PictureBooksAdapter(Context mContext, int pageSize) {
        super(R.layout.item_picturebook);
        this.pageSize = pageSize;
        // The corner-radius transform is built once here and reused for every cover load in
        // convert.
        corners = new RoundedCorners(mContext.getResources().getDimensionPixelOffset(R.dimen.picture_radius));
        this.mContext = mContext;
    }

    public Divider getItemDecoration(Context context) {
        return new Divider(context);
    }

    private OnBookClickListener mOnBookClickListener;

    public void setOnBookClickListener(OnBookClickListener l) {
        mOnBookClickListener = l;
    }

    /**
     * Replaces all rows with the first page, and a null item list gives an empty list. With
     * pageSize 30, a page of 12 books calls loadMoreEnd, while a page of exactly 30 leaves
     * load-more open.
     */
    public void refresh(ViewBookPage page) {
        List<PictureBook> pictures = page.getItems();
        List<Item> list = new ArrayList<>();
        if (pictures != null) {
            for (PictureBook picture : pictures) {
                list.add(new Item(picture));
            }
        }
        setNewData(list);

        if (pictures == null || pictures.size() < pageSize) {
            loadMoreEnd();
        }
    }

    /**
     * Appends a later page. Only a full page, with at least pageSize items, calls loadMoreComplete
     * so that another page can be requested. A shorter page or a null list calls loadMoreEnd.
     */
    public void loadMore(ViewBookPage page) {
        List<PictureBook> pictures = page.getItems();
        List<Item> list = new ArrayList<>();
        if (pictures != null) {
            for (PictureBook picture : pictures) {
                list.add(new Item(picture));
            }
        }
        addData(list);
        if (pictures != null && pictures.size() >= pageSize) {
            loadMoreComplete();
        } else {
            loadMoreEnd();
        }
    }

    /**
     * Re-reads the stored percent for the first row with this id and classifies it the same way as
     * the Item constructor. A row reset to IDLE also gets the negative percent as its progress
     * value. Rows with no matching id are left unchanged.
     */
    public void updateUnComplete(int id) {
        for (int i = 0; i < getData().size(); i++) {
            Item item = getData().get(i);
            PictureBook book = item.book;
            if (book.getId() == id) {
                int progress = PictureBookUtils.getBookDownloadPercent(mContext, book);
                if (progress < 0) {
                    item.state = IDLE;
                } else if (progress == 100) {
                    item.state = COMPLETE;
                } else {
                    item.state = PAUSE;
                }
                item.percent = progress;
                // setData replaces the item at index i and notifies that position, which makes
                // convert rebind the row.
                setData(i, item);
                break;
            }
        }
    }

    /**
     * This method and the update methods after it share one pattern: a linear scan for the first
     * row whose book id matches, a state change, and a rebind of that row. An unknown id does
     * nothing.
     */
    public void prepare(int id) {
        for (int i = 0; i < getData().size(); i++) {
            Item item = getData().get(i);
            if (item.book.getId() == id) {
                item.state = PERPARE;
                setData(i, item);
                break;
            }
        }
    }

    public void ready(int id) {
        for (int i = 0; i < getData().size(); i++) {
            Item item = getData().get(i);
            if (item.book.getId() == id) {
                item.state = READY;
                setData(i, item);
                break;
            }
        }
    }

    public void updateStart(int id) {
        for (int i = 0; i < getData().size(); i++) {
            Item item = getData().get(i);
            if (item.book.getId() == id) {
                item.state = DOWNLOADING;
                setData(i, item);
                break;
            }
        }
    }

    /**
     * Also forces DOWNLOADING, so a progress event that arrives before updateStart still shows the
     * stop control as checked.
     */
    public void updateProgress(int id, int progress) {
        for (int i = 0; i < getData().size(); i++) {
            Item item = getData().get(i);
            if (item.book.getId() == id) {
                item.percent = progress;
                item.state = DOWNLOADING;
                setData(i, item);
                break;
            }
        }
    }

    public void updateStop(int id) {
        for (int i = 0; i < getData().size(); i++) {
            Item item = getData().get(i);
            if (item.book.getId() == id) {
                item.state = PAUSE;
                setData(i, item);
                break;
            }
        }
    }

    public void updateComplete(int id) {
        for (int i = 0; i < getData().size(); i++) {
            Item item = getData().get(i);
            if (item.book.getId() == id) {
                item.state = COMPLETE;
                setData(i, item);
                break;
            }
        }

    }

    @Override
    protected void convert(BaseViewHolder helper, Item item) {
        ImageView coverView = helper.getView(R.id.iv_cover);
        View btnDownload = helper.getView(R.id.btn_begin_download);
        DonutProgress progressBar = helper.getView(R.id.progress);
        CheckedTextView btnState = helper.getView(R.id.iv_label);
        View btnStop = helper.getView(R.id.btn_pause_star);
        TextView pId = helper.getView(R.id.tv_tip);

        btnDownload.setOnClickListener(v -> {
            if (mOnBookClickListener != null) {
                mOnBookClickListener.start(item.book);
            }
        });

        // The label is checked only in the DOWNLOADING case. A tap while it is checked stops the
        // download, and otherwise the tap starts it.
        btnStop.setOnClickListener(v -> {
            if (mOnBookClickListener != null) {
                if (btnState.isChecked()) {
                    mOnBookClickListener.stop(item.book);
                } else {
                    mOnBookClickListener.start(item.book);
                }
            }
        });

        Glide.with(coverView)
                .load(item.book.getCover())
                .placeholder(R.drawable.image_picture)
                .error(R.drawable.image_picture)
                .fallback(R.drawable.image_picture)
                .transform(corners)
                .into(coverView);

        // max is fixed at 100, so percent is drawn as a share of 100.
        progressBar.setMax(item.max);
        progressBar.setProgress(item.percent);

        // Hidden by default because a recycled row may still show a tip from PERPARE or READY;
        // only those two cases make it visible again.
        pId.setVisibility(View.INVISIBLE);

        switch (item.state) {
            case IDLE:
                btnDownload.setVisibility(View.VISIBLE);
                btnStop.setVisibility(View.INVISIBLE);
                break;
            case PAUSE:
                btnDownload.setVisibility(View.INVISIBLE);
                btnStop.setVisibility(View.VISIBLE);
                btnState.setChecked(false);
                break;
            case DOWNLOADING:
                btnDownload.setVisibility(View.INVISIBLE);
                btnStop.setVisibility(View.VISIBLE);
                btnState.setChecked(true);
                break;
            case COMPLETE:
                btnDownload.setVisibility(View.INVISIBLE);
                btnStop.setVisibility(View.INVISIBLE);
                break;
            case PERPARE:
                pId.setVisibility(View.VISIBLE);
                pId.setText("下载任务正在准备中,这需要一点时间...");
                btnDownload.setVisibility(View.INVISIBLE);
                btnStop.setVisibility(View.VISIBLE);
                btnState.setChecked(false);
                break;
            case READY:
                btnDownload.setVisibility(View.INVISIBLE);
                btnStop.setVisibility(View.VISIBLE);
                btnState.setChecked(false);
                pId.setVisibility(View.VISIBLE);
                pId.setText("任务处于等待中...");
                break;
        }

        // A row tap opens the book only when its download is COMPLETE; taps on other rows do
        // nothing.
        helper.itemView.setOnClickListener(v -> {
            if (item.state == COMPLETE && mOnBookClickListener != null) {
                mOnBookClickListener.navigation(item.book);
            }
        });
    }

    /**
     * Item spacing: the load-more footer gets only bottom space, and other items alternate their
     * side margins by adapter position.
     */
    class Divider extends RecyclerView.ItemDecoration {

        private int verticalSpace;
        private int horizontalSpace;
        private int marginLeft;
        private int marginRight;

        public Divider(Context context) {
            verticalSpace = context.getResources().getDimensionPixelOffset(R.dimen.dp23);
            horizontalSpace = context.getResources().getDimensionPixelOffset(R.dimen.dp16);
            marginLeft = context.getResources().getDimensionPixelOffset(R.dimen.margin_left);
            marginRight = context.getResources().getDimensionPixelOffset(R.dimen.margin_right);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int childAdapterPosition = parent.getChildAdapterPosition(view);
            int itemViewType = getItemViewType(childAdapterPosition);
            // 546 is the adapter's load-more view type
            if (itemViewType == 546) {
                outRect.bottom = verticalSpace;
            } else {
                // Even positions take the outer left margin and the inner gap on the right, and
                // odd positions mirror that. For example, position 3 gets horizontalSpace on the
                // left and marginRight on the right.
                if (childAdapterPosition % 2 == 0) {
                    outRect.left = marginLeft;
                    outRect.right = horizontalSpace;
                } else {
                    outRect.left = horizontalSpace;
                    outRect.right = marginRight;
                }
                outRect.bottom = verticalSpace;
            }
        }
    }

    /**
     * Callbacks for the row controls: start and stop come from the two download buttons, and
     * navigation comes from tapping a finished row.
     */
    public interface OnBookClickListener {
        void start(PictureBook book);

        void stop(PictureBook book);

        void navigation(PictureBook book);

    }

    /**
     * Mutable per-row wrapper. The update methods change percent and state in place before the row
     * is rebound.
     */
    public class Item {
        final int max = 100;

        final PictureBook book;
        int percent;
        int state;

        public Item(PictureBook book) {
            this.book = book;
            // Stored progress sets the starting state: a negative value gives IDLE, 100 gives
            // COMPLETE, and a value such as 40 is a partial download shown as PAUSE.
            percent = PictureBookUtils.getBookDownloadPercent(mContext, book);
            if (percent < 0) {
                state = IDLE;
            } else if (percent == 100) {
                state = COMPLETE;
            } else {
                state = PAUSE;
            }
        }
    }
}
