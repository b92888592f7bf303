/*
 * Builds the practice page list as a flat sequence of typed entries: a header row holding the
 * banner carousel and shortcut buttons, then either one empty-state row or one grid cell per hot
 * audio. Callers store data with setBanner and setAudio and then call commit, which rebuilds the
 * entries and refreshes the whole list, so nothing new shows until commit runs. getSpanSize and
 * the ItemDivider decoration both read the entry types, so full-width rows take both grid columns
 * and audio cells get per-column spacing. Banner and audio images share one Glide transformation
 * that center-crops and then rounds the corners.
 */
package com.veldanix.youth.ui.practice;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.veldanix.youth.R;
import com.veldanix.youth.model.entity.Audio;
import com.veldanix.youth.model.entity.Banner;
import com.veldanix.youth.ui.common.LevelPickActivity;
import com.veldanix.youth.ui.exercise.list.ExerciseListActivity;
import com.veldanix.youth.ui.exercise.wc.WrongQuestionsActivity;
import com.veldanix.youth.ui.music.play.PlayMusicActivity;
import com.veldanix.youth.utils.UmengUtils;
import com.stx.xhb.androidx.XBanner;

import java.util.ArrayList;
import java.util.List;

public class PracticeAdapter extends RecyclerView.Adapter<PracticeAdapter.MyViewHolder> {

    /**
     * View-type tags stored in each Entity; getSpanSize, onCreateViewHolder, onBindViewHolder and
     * ItemDivider all switch on these values.
     */
    public static final int TYPE_HEAD = 0;
    public static final int TYPE_EMPTY = 1;
    public static final int TYPE_AUDIO = 2;
    public static final int TYPE_FOOTER = 3;


    /**
     * Raw data from the setters, kept apart from mItems until commit copies it into entries, so
     * calling a setter alone does not change what is displayed.
     */
    private List<Banner> mBanners;
    private List<Audio> mHotAudios;

    /**
     * The entries actually displayed: adapter position i is mItems.get(i), and after any commit
     * index 0 is the header.
     */
    private List<Entity> mItems = new ArrayList<>();
    private View mEmptyView;
    private View mHeadView;
    private View mFootView;

    private LayoutInflater mInflater;
    private MultiTransformation transformation;
    private RoundedCorners corners;

    public PracticeAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
        // CenterCrop runs before RoundedCorners, so the picture_radius corners are cut on the
        // already cropped image; this single transformation is reused for every image load.
        corners = new RoundedCorners(context.getResources().getDimensionPixelOffset(R.dimen.picture_radius));
        transformation = new MultiTransformation(new CenterCrop(),corners);
    }

    public RecyclerView.ItemDecoration getDecoration(Context context){
        return new ItemDivider(context);
    }

    /**
     * Span size for a two-span GridLayoutManager: an audio cell takes 1 span so two share a row,
     * while header and empty rows take 2 and fill the width.
     */
    public int getSpanSize(int position) {
        return (getItemViewType(position) == TYPE_AUDIO)?1:2;
    }

    public void setBanner(List<Banner> banners) {
        mBanners = banners;
    }

    public void setAudio(List<Audio> audio) {
        mHotAudios = audio;
    }

    /**
     * Rebuilds every entry from the stored data: the header always comes first, even when banners
     * are null, then a single empty entry if the audio list is null or empty, otherwise one entry
     * per audio in list order. For example, three audios give position 0 as the header and
     * positions 1 to 3 as audio cells. notifyDataSetChanged then redraws everything because no
     * finer change tracking is kept.
     */
    public void commit() {
        mItems.clear();
        Entity header = new Entity(TYPE_HEAD, mBanners);
        mItems.add(header);

        if (mHotAudios == null || mHotAudios.isEmpty()) {
            Entity empty = new Entity(TYPE_EMPTY, null);
            mItems.add(empty);
        } else {
            for (Audio audio : mHotAudios) {
                Entity item = new Entity(TYPE_AUDIO, audio);
                mItems.add(item);
            }
        }

        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = null;
        // Head, footer and empty views are inflated once and the same View is given to every
        // holder of that type; the head and empty views are inflated again if they still have a
        // parent.
        // So the list may hold at most one item of each of these types.
        // commit keeps to that by adding one header and at most one empty item.
        switch (viewType) {
            case TYPE_HEAD:
                if (mHeadView == null
                        || mHeadView.getParent() != null) {
                    mHeadView = mInflater.inflate(
                            R.layout.headview_practice,
                            parent,
                            false);
                }
                itemView = mHeadView;
                break;
            case TYPE_FOOTER:
                if (mFootView == null) {
                    mFootView = mInflater.inflate(
                            R.layout.state_complete,
                            parent,
                            false);
                }
                itemView = mFootView;
                break;
            case TYPE_EMPTY:
                if (mEmptyView == null || mEmptyView.getParent() != null) {
                    mEmptyView = mInflater.inflate(
                            R.layout.layout_empty,
                            parent,
                            false);
                }
                itemView = mEmptyView;
                break;
            // Audio cells get a fresh view per holder, so they recycle like ordinary RecyclerView
            // items.
            case TYPE_AUDIO:
                itemView = mInflater.inflate(
                        R.layout.imageview_2,
                        parent,
                        false);
                break;
        }
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // Only header and audio entries are bound; the empty and footer views keep their fixed
        // layout as inflated.
        int type = getItemViewType(position);
        switch (type) {
            case TYPE_HEAD: {
                // The header entry's value is the banner list stored at commit time, which may be
                // null, so this cast is unchecked.
                List<Banner> banners = (List<Banner>) mItems.get(position).value;
                bindHeadView(holder, banners);
                break;
            }
            case TYPE_AUDIO:
                bindItem(holder, (Audio) mItems.get(position).value);
                break;
        }
    }

    /**
     * Rebinds the whole header on every bind: it feeds the banners to XBanner with autoplay,
     * supplies a Glide loader for each page, and replaces each click listener, so repeated binds
     * leave only the latest listeners attached.
     */
    private void bindHeadView(MyViewHolder holder, List<Banner> banners) {
        XBanner xBanner = holder.itemView.findViewById(R.id.xBanner);
        xBanner.setBannerData(banners);
        xBanner.setAutoPlayAble(true);
        xBanner.loadImage((banner, model, view, position) -> {
            ImageView imageView = (ImageView)view;
            Banner item = (Banner)model;
            // Banner images use Glide's ALL disk cache strategy; a null URL shows the fallback
            // drawable and a failed load shows the error drawable.
            Glide.with(imageView)
                    .load(item.getUrl())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.image_picture)
                    .fallback(R.drawable.image_picture)
                    .error(R.drawable.image_picture)
                    .transform(transformation)
                    .into(imageView);
        });
        xBanner.setOnItemClickListener(new XBanner.OnItemClickListener() {
            @Override
            public void onItemClick(XBanner banner, Object model, View view, int position) {
                // position indexes the same banners list that was passed to setBannerData, so the
                // reported id belongs to the clicked page.
                UmengUtils.pageBanner(banner.getContext(),banners.get(position).getId());
            }
        });

        // Starts the exercise list, then sets the static PAGE_COME_FORM field and passes the same
        // value, 2020, to UmengUtils.pageEnterHomeworkList.
        holder.itemView.findViewById(R.id.btn_exercise_list).setOnClickListener(v -> {
            ExerciseListActivity.quickStart(v.getContext());
            ExerciseListActivity.PAGE_COME_FORM = 2020;
            UmengUtils.pageEnterHomeworkList(v.getContext(),2020);
        });

        holder.itemView.findViewById(R.id.layout_wrong).setOnClickListener(v -> {
            WrongQuestionsActivity.quickStartPricatic(v.getContext());
        });

        holder.itemView.findViewById(R.id.btn_listener).setOnClickListener(v -> {
            PlayMusicActivity.quickListenerStart(v.getContext());
            // The static pageFrom is 2030 on this path, while the audio-cell click in bindItem
            // sets it to 2070.
            PlayMusicActivity.pageFrom = 2030;
        });

        holder.itemView.findViewById(R.id.btn_video).setOnClickListener(v -> LevelPickActivity.quickVideoStart(v.getContext()));
        holder.itemView.findViewById(R.id.btn_picture_book).setOnClickListener(v -> LevelPickActivity.quickStart(v.getContext()));

    }

    /**
     * Shows the audio title and its banner image; the click listener is replaced on each bind, so
     * a recycled cell always opens the audio currently bound to it.
     */
    private void bindItem(MyViewHolder holder, Audio audio) {
        ImageView image = holder.itemView.findViewById(R.id.iv_picture);
        TextView tvLabel = holder.itemView.findViewById(R.id.tv_label);
        tvLabel.setText(audio.getTitle());

        // Unlike the banner pages, audio images use Glide's default disk cache strategy.
        Glide.with(image)
                .load(audio.getBanner())
                .placeholder(R.drawable.image_picture)
                .fallback(R.drawable.image_picture)
                .error(R.drawable.image_picture)
                .transform(transformation)
                .into(image);
        holder.itemView.setOnClickListener(v -> {
            PlayMusicActivity.quickStart(v.getContext(), audio);
            PlayMusicActivity.pageFrom = 2070;
        });
    }

    @Override
    public int getItemViewType(int position) {
        // The type comes from the stored entry, so the position must be below getItemCount.
        return mItems.get(position).type;
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * Pairs a view-type tag with its payload: the banner list for TYPE_HEAD, one Audio for
     * TYPE_AUDIO, and null for TYPE_EMPTY.
     */
    static class Entity {
        final int type;
        final Object value;

        public Entity(int type, Object value) {
            this.type = type;
            this.value = value;
        }
    }

    /**
     * A plain holder; the bind methods look views up by id on each bind rather than caching them
     * here.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * Spaces audio cells by column and gives every other type no offset; it is an inner class so
     * that it can call the adapter's getItemViewType.
     */
    class ItemDivider extends RecyclerView.ItemDecoration{
        private int itemSpace;
        public ItemDivider(Context context){
            itemSpace = context.getResources().getDimensionPixelOffset(R.dimen.practice_page_item_space);
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            int pos = parent.getChildAdapterPosition(view);
            int type = getItemViewType(pos);
            switch (type){
                case TYPE_AUDIO:{
                    // Audio entries start at position 1, right after the header, so odd positions
                    // fall in the left column and even ones in the right. With itemSpace 20,
                    // position 1 gets left 20 and right 10, and position 2 gets left 10 and right
                    // 20, so the outer edges get 20 and the gap between the cells is 10 + 10 = 20.
                    if(pos % 2 == 1){
                        outRect.left = itemSpace;
                        outRect.right = itemSpace / 2;
                        outRect.bottom = itemSpace;
                    }else {
                        outRect.right = itemSpace ;
                        outRect.left = itemSpace / 2;
                        outRect.bottom = itemSpace;
                    }
                }
            }
        }
    }
}
