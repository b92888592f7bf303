/*
 * Lists either picture books or videos, chosen by the "from" extra, with an optional level filter.
 * onCreate creates a LevelPresenter over a level-fetching task for that mode, which registers
 * itself back through setPresenter. It also loads the unfiltered list fragment and asks for the
 * levels. Returned levels build a LevelPick popup; picking a different level swaps in a fragment
 * filtered by its id. The filter button stays hidden until change() reports a count. Any fragment
 * implementing OnNavigationBackListener takes over the back press. The level request is cancelled
 * on destroy.
 */
package com.veldanix.youth.ui.common;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;
import com.veldanix.meten_base.BaseActivity;
import com.veldanix.meten_base.BaseFragment;
import com.veldanix.youth.R;
import com.veldanix.youth.model.entity.LevelCombination;
import com.veldanix.youth.network.taskimp.GetLevelTaskImp;
import com.veldanix.youth.network.taskimp.GetLevelTaskImp2;
import com.veldanix.youth.ui.picturebook.list.BooksFragment;
import com.veldanix.youth.ui.video.VideoListFragment;

import java.util.List;

public class LevelPickActivity extends BaseActivity implements LevelContract.View, OnNumChangeListener {

    private TextView tvTitle;
    private View btnLevelPick;
    private CheckedTextView cbLevel;

    private LevelPick mLevelPick;
    private LevelContract.Presenter mPresenter;
    private LevelCombination mSelectLevel;

    public static final int COME_FROM_BOOK = 0;
    public static final int COME_FROM_VIDEO = 1;

    /**
     * Defaults to book mode; a missing extra also reads as 0, which is COME_FROM_BOOK.
     */
    private int comeFrom = 0;

    public static void quickStart(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, LevelPickActivity.class);
        intent.putExtra("from", COME_FROM_BOOK);
        context.startActivity(intent);
    }

    public static void quickVideoStart(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, LevelPickActivity.class);
        intent.putExtra("from", COME_FROM_VIDEO);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_books);
        comeFrom = getIntent().getIntExtra("from", 0);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(v -> finish());
        getSupportActionBar().setTitle("");

        tvTitle = findViewById(R.id.tv_title);
        btnLevelPick = findViewById(R.id.btn_level_select);
        cbLevel = findViewById(R.id.cb_level);
        // While levels are not loaded, or came back empty, mLevelPick is null and a tap does
        // nothing. Otherwise the tap toggles the popup and keeps the checkbox in step with it.
        btnLevelPick.setOnClickListener(v -> {
            if (mLevelPick != null) {
                if (mLevelPick.isShow()) {
                    mLevelPick.dismiss();
                    cbLevel.setChecked(false);
                } else {
                    mLevelPick.show(v);
                    cbLevel.setChecked(true);
                }
            }
        });

        // Any value other than COME_FROM_BOOK takes the video branch.
        if (comeFrom == COME_FROM_BOOK) {
            tvTitle.setText("我的书架");
            new LevelPresenter(this, new GetLevelTaskImp());
            // Level id -1 starts the list unfiltered, matching the "全部" entry in LevelPick.
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_content, BooksFragment.newInstance(-1)).commit();
        } else {
            tvTitle.setText("视频");
            new LevelPresenter(this, new GetLevelTaskImp2());
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_content, VideoListFragment.newInstance(-1 )).commit();

        }
        // Kept hidden until change() or a level pick shows it with a count.
        btnLevelPick.setVisibility(View.GONE);
        requestAppPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
        mPresenter.getLevel();
    }

    @Override
    public void onBackPressed() {
        boolean doBack = true;
        // Every fragment implementing OnNavigationBackListener gets onBack, and if any does, the
        // activity does not go back.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof OnNavigationBackListener){
                doBack = false;
                ((OnNavigationBackListener) fragment).onBack();
            }
        }
        if (doBack) super.onBackPressed();
    }

    /**
     * Before any pick, the count is labelled "全部"; after a pick, it is labelled with the chosen
     * level's name.
     */
    @Override
    public void change(int num) {
        btnLevelPick.setVisibility(View.VISIBLE);
        if (mSelectLevel == null) {
            updateCbLevel("全部", num);
        } else {
            updateCbLevel(mSelectLevel.getLevel().getName(), num);
        }
    }


    @Override
    public void getLevelSucceed(List<LevelCombination> list) {
        hideProgressDialog();

        // An empty result leaves no popup, so the filter button cannot open a picker.
        if (list == null || list.isEmpty()) {
            mLevelPick = null;
        } else {
            mLevelPick = new LevelPick(this, list);
            mLevelPick.setOnLevelPickListener(levelCombination -> {
                // Picking the level already selected does nothing. The first pick always swaps the
                // fragment, even "全部" (id -1), which reloads the same unfiltered list.
                if (mSelectLevel == null || mSelectLevel.getLevel().getId() != levelCombination.getLevel().getId()) {
                    mSelectLevel = levelCombination;
                    BaseFragment fragment;
                    if (comeFrom == COME_FROM_BOOK) {
                     fragment = BooksFragment.newInstance(mSelectLevel.getLevel().getId());
                    }else{
                     fragment = VideoListFragment.newInstance(mSelectLevel.getLevel().getId());
                    }
                    getSupportFragmentManager().beginTransaction().replace(R.id.fragment_content, fragment).commit();
                    // The button now shows the picked level's name and its stored quantity, not a
                    // count reported by the fragment.
                    updateCbLevel(mSelectLevel.getLevel().getName(), mSelectLevel.getQuantity());
                }
            });
            // Clears the checkbox however the popup closes, including an outside touch.
            mLevelPick.setOnDismissListener(() ->{
                cbLevel.setChecked(false);
            });
        }
    }

    @Override
    public void getLevelFailure(String msg) {
        hideProgressDialog();
        // The snackbar stays until retry is tapped. Retry shows a progress dialog that
        // getLevelSucceed or getLevelFailure hides.
        Snackbar snackbar = Snackbar.make(findViewById(R.id.layout_content), "获取级别失败，将不能进行级别筛选", BaseTransientBottomBar.LENGTH_INDEFINITE);
        snackbar.setAction("重试", v -> {
            showProgressDialog("获取级别中....");
            mPresenter.getLevel();
            snackbar.dismiss();
        });
        snackbar.show();
    }


    /**
     * Book mode uses the picture_level_description format and video mode uses
     * video_level_description, each filled with name and count.
     */
    private void updateCbLevel(String name, int num) {
        btnLevelPick.setVisibility(View.VISIBLE);
        String description;
        if (comeFrom == COME_FROM_BOOK) {
            description = getResources().getString(R.string.picture_level_description, name, num);
        } else {
            description = getResources().getString(R.string.video_level_description, name, num);
        }
        cbLevel.setText(description);
    }

    @Override
    public void setPresenter(LevelContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    protected void onDestroy() {
        // Detaches this view from the presenter and cancels the pending level request before the
        // activity goes away.
        mPresenter.onDestroy();
        super.onDestroy();
    }

}
