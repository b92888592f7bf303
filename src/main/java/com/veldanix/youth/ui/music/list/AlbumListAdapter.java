/*
 * Shows album cards through BaseQuickAdapter and drives its load-more state from page sizes.
 * refresh replaces all data and loadMore appends a page. Both compare the page's length with the
 * page size given at construction to decide whether more pages may follow. Covers load with
 * rounded corners whose radius comes from a dimension resource, and getDivider supplies matching
 * spacing for the RecyclerView.
 */
package com.veldanix.youth.ui.music.list;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.veldanix.youth.R;
import com.veldanix.youth.model.entity.album.Album;
import com.veldanix.youth.ui.music.details.AlbumDetailsActivity;

import java.util.List;

/**
 * Album covers and titles; a tap opens the album. A page shorter than pageSize ends loading more.
 */
public class AlbumListAdapter extends BaseQuickAdapter<Album, BaseViewHolder> {
    private final int mPageSize;
    /**
     * Built once and shared by every bound row, so all covers use the same corner transform.
     */
    private final RoundedCorners mCorners;

    public AlbumListAdapter(Context context, int pageSize) {
        super(R.layout.item_album);
        mPageSize = pageSize;
        mCorners = new RoundedCorners(context.getResources().getDimensionPixelOffset(R.dimen.picture_radius));
        // getItem reads the adapter's current data when the tap happens, so the tapped position
        // maps to the album shown at that moment.
        setOnItemClickListener((adapter, view, position) ->
                AlbumDetailsActivity.quickStart(view.getContext(), getItem(position)));
    }

    public RecyclerView.ItemDecoration getDivider(Context context) {
        int space = context.getResources().getDimensionPixelOffset(R.dimen.dp16);
        return new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // If space is 32 px, each item gets 16 px on the left and right, which puts
                // neighbours 32 px apart. It also gets 32 px below and none above.
                outRect.set(space / 2, 0, space / 2, space);
            }
        };
    }

    public void refresh(List<Album> data) {
        setNewData(data);
        // With a page size of 10, a first page of 7 or a null result ends loading at once. A page
        // of exactly 10 leaves load more open.
        if (data == null || data.size() < mPageSize) {
            loadMoreEnd();
        }
    }

    public void loadMore(List<Album> data) {
        if (data != null) {
            addData(data);
        }
        // A null page adds nothing and ends loading, like a short page does. Only a full page,
        // such as 10 of 10, marks this load complete so another can start.
        if (data != null && data.size() >= mPageSize) {
            loadMoreComplete();
        } else {
            loadMoreEnd();
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, Album item) {
        ImageView ivCover = helper.getView(R.id.iv_cover);
        Glide.with(ivCover)
                .load(item.getBanner())
                .placeholder(R.drawable.image_picture)
                .error(R.drawable.image_picture)
                .fallback(R.drawable.image_picture)
                .transform(mCorners)
                .into(ivCover);
        helper.<TextView>getView(R.id.tv_title).setText(item.getTitle());
    }
}
