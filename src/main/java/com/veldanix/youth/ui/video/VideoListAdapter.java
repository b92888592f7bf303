/*
 * Shows album pages from a ViewVideoPage. refresh replaces the list and loadMore appends to it,
 * and both use the page length to decide whether the quick adapter may ask for another page.
 * convert binds each album's banner through Glide with one shared crop-and-round transformation,
 * and the item decoration spaces the grid cells.
 */
package com.veldanix.youth.ui.video;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.veldanix.youth.R;
import com.veldanix.youth.model.entity.album.Album;
import com.veldanix.youth.model.entity.video.ViewVideoPage;

import java.util.ArrayList;
import java.util.List;

/**
 * Video albums in a two-column grid; a page shorter than pageSize ends loading more.
 */
public class VideoListAdapter extends BaseQuickAdapter<Album, BaseViewHolder> {

    /**
     * Expected items per page; only a page with fewer items counts as the last one.
     */
    private final int pageSize;
    private final MultiTransformation<android.graphics.Bitmap> transformation;

    public VideoListAdapter(Context context, int pageSize) {
        super(R.layout.item_video_album);
        this.pageSize = pageSize;
        // Built once here rather than in convert, so every bound cover reuses the same center crop
        // and corner radius.
        transformation = new MultiTransformation<>(new CenterCrop(),
                new RoundedCorners(context.getResources().getDimensionPixelOffset(R.dimen.picture_radius)));
    }

    public RecyclerView.ItemDecoration getItemDecoration(Context context) {
        int space = context.getResources().getDimensionPixelOffset(R.dimen.dp16);
        return new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Half the space on each side gives two neighbouring cells a full gap between
                // them, and the full space below separates rows; with 32 px, each cell gets 16
                // left and right and 32 underneath.
                outRect.set(space / 2, 0, space / 2, space);
            }
        };
    }

    public void refresh(ViewVideoPage page) {
        List<Album> items = page.getItems() == null ? new ArrayList<>() : page.getItems();
        setNewData(items);
        // A null item list has become an empty one above, so a missing list also ends loading; a
        // full first page leaves more loading open.
        if (items.size() < pageSize) {
            loadMoreEnd();
        }
    }

    public void loadMore(ViewVideoPage page) {
        List<Album> items = page.getItems() == null ? new ArrayList<>() : page.getItems();
        addData(items);
        // With a page size of 10, a page of 10 calls loadMoreComplete so another page is asked
        // for, while 7 items or none ends loading.
        if (items.size() < pageSize) {
            loadMoreEnd();
        } else {
            loadMoreComplete();
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, Album item) {
        ImageView cover = helper.getView(R.id.iv_cover);
        Glide.with(cover).load(item.getBanner())
                .placeholder(R.drawable.image_picture)
                .error(R.drawable.image_picture)
                .fallback(R.drawable.image_picture)
                .transform(transformation)
                .into(cover);
        helper.<android.widget.TextView>getView(R.id.tv_title).setText(item.getTitle());
    }
}
