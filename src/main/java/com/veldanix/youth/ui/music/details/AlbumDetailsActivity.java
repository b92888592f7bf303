/*
 * Shows one album: it reads the album id from the launching intent, asks the presenter to load it,
 * and switches a multi-state view between progress, content, empty and error. Building the
 * presenter makes it register itself through setPresenter, so mPresenter is set before the load at
 * the end of onCreate. Results come back through getSucceed or getFailure, which fill the adapter,
 * the title and two banner images, or offer a retry that loads the stored id again. onNewIntent
 * reloads only for a different id, and onDestroy detaches the presenter.
 */
package com.veldanix.youth.ui.music.details;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.veldanix.meten_base.BaseActivity;
import com.veldanix.meten_base.utils.AndroidUitls;
import com.veldanix.meten_base.widget.status.MultiStateView;
import com.veldanix.meten_base.widget.status.statehelper.MultiStateHelper;
import com.veldanix.youth.R;
import com.veldanix.youth.model.entity.album.Album;
import com.veldanix.youth.utils.UmengUtils;

import jp.wasabeef.glide.transformations.BlurTransformation;

/**
 * 专辑详情
 */
public class AlbumDetailsActivity extends BaseActivity implements AlbumDetailsContract.View {
    /**
     * Set to -1 when the intent lacks an "albumId" extra; -1 is still sent to the presenter. Retry
     * actions also reload this id.
     */
    private int mAlbumId;
    private int mHeadSize;

    private MultiStateHelper multiStateHelper;
    private RecyclerView recyclerView;
    private ImageView ivBg;
    private AppBarLayout appBarLayout;
    private ImageView ivCover;
    private TextView tvName;
    private TextView tvHeadTitle;
    private CollapsingToolbarLayout collapsingToolbarLayout;

    private AlbumDetailsContract.Presenter mPresenter;
    private DetailsAdapter mAdapter;

    public static void quickStart(Context context, Album album) {
        // The album must not be null, since its id is read directly.
        quickStart(context, album.getId());
    }

    public static void quickStart(Context context, int id) {
        Intent intent = new Intent();
        intent.setClass(context, AlbumDetailsActivity.class);
        intent.putExtra("albumId", id);
        context.startActivity(intent);
        // The UmengUtils page event is sent after startActivity on every call, even when the id is
        // the same.
        UmengUtils.pageAlbum(context, 2033);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_details);

        mHeadSize = getResources().getDimensionPixelOffset(R.dimen.album_details_appbar_height);
        mAlbumId = getIntent().getIntExtra("albumId", -1);

        // The result is not kept; the constructor calls setPresenter on this activity, which is
        // why it must come before mPresenter.get below.
        new AlbumDetailsPresenter(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(view -> AlbumDetailsActivity.this.finish());
        getSupportActionBar().setTitle("");
        appBarLayout = findViewById(R.id.appbar);
        ivCover = findViewById(R.id.iv_cover);
        tvName = findViewById(R.id.tv_title);
        ivBg = findViewById(R.id.iv_bg);
        tvHeadTitle = findViewById(R.id.tv_head_title);
        AppBarLayout appBarLayout = findViewById(R.id.appbar);
        collapsingToolbarLayout = findViewById(R.id.collapsingToolbarLayout);
        appBarLayout.addOnOffsetChangedListener((appBarLayout1, offset) -> {
            // Offset 0 means the app bar is fully expanded over the blurred banner, so the icon
            // and title are white. Any collapse switches to the plain back icon and a title colour
            // that follows dark mode.
            if (offset == 0) {

                toolbar.setNavigationIcon(R.drawable.ic_white_back);
                tvHeadTitle.setTextColor(Color.WHITE);
            } else {
                if (AndroidUitls.isDarkModeStatus(AlbumDetailsActivity.this))
                    tvHeadTitle.setTextColor(Color.WHITE);
                else tvHeadTitle.setTextColor(Color.BLACK);

                toolbar.setNavigationIcon(R.drawable.ic_back);
            }
        });


        MultiStateView multiStateView = findViewById(R.id.multiStateView);
        multiStateHelper = new MultiStateHelper(multiStateView);

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new DetailsAdapter(this);
        recyclerView.setAdapter(mAdapter);

        // Progress is shown before the request, and the view leaves that state only when
        // getSucceed or getFailure arrives.
        multiStateHelper.showProgress();
        mPresenter.get(mAlbumId);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        int newId = intent.getIntExtra("albumId", -1);
        // An intent for the album already shown returns early, so the current content stays and no
        // request is made.
        if (mAlbumId == newId) {
            return;
        }

        mAlbumId = newId;
        multiStateHelper.showProgress();
        mPresenter.get(mAlbumId);
    }

    @Override
    protected void onDestroy() {
        // The presenter is told first: it drops its view reference and cancels the task, so no
        // result reaches this activity after destruction.
        mPresenter.onDestroy();
        super.onDestroy();
    }




    @Override
    public void getSucceed(Album data) {
        // A null album is treated as not found and shows the empty state. Its retry reloads
        // mAlbumId.
        if (data == null) {
            multiStateHelper.showEmpty("找不到你想要的专辑资源", v -> {
                multiStateHelper.showProgress();
                mPresenter.get(mAlbumId);
            });
        } else {
            multiStateHelper.showContent();
            mAdapter.setData(data);
            tvName.setText(data.getTitle());
            Glide.with(ivCover)
                    .load(data.getBanner())
                    .placeholder(R.drawable.image_picture)
                    .fallback(R.drawable.image_picture)
                    .error(R.drawable.image_picture)
                    .centerCrop()
                    .into(ivCover);
            // The same banner is loaded twice: centre-cropped with a placeholder for the cover,
            // and through BlurTransformation with radius 25 and sampling 3 for the header
            // background.
            Glide.with(ivBg)
                    .load(data.getBanner())
                    .apply(RequestOptions.bitmapTransform(new BlurTransformation(25, 3)))
                    .into(ivBg);
        }
    }

    @Override
    public void getFailure(String msg) {
        // The error state shows the network message, and its retry repeats the load with the same
        // id.
        multiStateHelper.showErrorState(msg, v -> {
            multiStateHelper.showProgress();
            mPresenter.get(mAlbumId);
        });
    }

    @Override
    public void setPresenter(AlbumDetailsContract.Presenter presenter) {
        mPresenter = presenter;
    }

}
