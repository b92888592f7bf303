/*
 * Shows the student's lessons in pages of PAGE_SIZE, using one list task for both the first page
 * and later ones. refresh always asks for page 1 and resets the next page number, while loadMore
 * asks for that number and advances it only on success. Both decide from the page's size whether
 * the footer may load again. A multi-state view covers the first load, an empty result and a
 * failed first load, and the swipe layout handles pulls to refresh.
 */
package com.veldanix.youth.ui.lesson.list;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.veldanix.meten_base.BaseActivity;
import com.veldanix.meten_base.net.NetworkError;
import com.veldanix.meten_base.net.OnResultListener;
import com.veldanix.meten_base.utils.ThemeUtils;
import com.veldanix.meten_base.widget.status.MultiStateView;
import com.veldanix.meten_base.widget.status.statehelper.MultiStateHelper;
import com.veldanix.youth.R;
import com.veldanix.youth.model.entity.LessonList;
import com.veldanix.youth.model.entity.lesson.Lesson;
import com.veldanix.youth.network.taskimp.lesson.GetLessonListTaskImp;
import com.veldanix.youth.ui.lesson.details.LessonDetailsActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * All of the student's lessons, paged; a row opens the lesson's details.
 */
public class LessonListActivity extends BaseActivity {

    /**
     * A page shorter than this marks the last page.
     */
    private static final int PAGE_SIZE = 20;

    private final GetLessonListTaskImp mTask = new GetLessonListTaskImp();
    private MultiStateHelper multiStateHelper;
    private SwipeRefreshLayout refreshLayout;
    private Adapter mAdapter;
    /**
     * Page number that the next loadMore asks for. Each successful refresh resets it to 2, and
     * each successful loadMore adds one.
     */
    private int index = 1;

    public static void quickStart(Context context) {
        context.startActivity(new Intent(context, LessonListActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lesson_list);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        toolbar.setNavigationOnClickListener(v -> finish());
        multiStateHelper = new MultiStateHelper((MultiStateView) findViewById(R.id.multiStateView));
        refreshLayout = findViewById(R.id.refreshLayout);
        ThemeUtils.configSwipeRefreshLayout(refreshLayout);
        refreshLayout.setOnRefreshListener(this::refresh);

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new Adapter();
        // loadMore runs whenever the adapter's footer asks for the next page.
        mAdapter.setOnLoadMoreListener(this::loadMore, recyclerView);
        mAdapter.setOnItemClickListener((adapter, view, position) ->
                LessonDetailsActivity.quickStart(this, mAdapter.getItem(position)));
        recyclerView.setAdapter(mAdapter);

        // The progress state is shown only here and on retry; a pull to refresh relies on the
        // swipe spinner instead.
        multiStateHelper.showProgress();
        refresh();
    }

    private void refresh() {
        mTask.get(1, PAGE_SIZE, new OnResultListener<LessonList>() {
            @Override
            public void onSuccess(LessonList result) {
                refreshLayout.setRefreshing(false);
                // Page 1 has just loaded, so the next page is 2. With 45 lessons, the pages return
                // 20, 20 and 5, and index ends at 4 once the short page ends loading.
                index = 2;
                List<Lesson> items = items(result);
                mAdapter.setNewData(items);
                // Fewer than PAGE_SIZE items means there is no further page, so the footer stops
                // asking.
                if (items.size() < PAGE_SIZE) mAdapter.loadMoreEnd();
                if (items.isEmpty()) {
                    multiStateHelper.showEmpty("没有课程", v -> {
                        multiStateHelper.showProgress();
                        refresh();
                    });
                } else {
                    multiStateHelper.showContent();
                }
            }

            @Override
            public void onFailure(NetworkError error) {
                refreshLayout.setRefreshing(false);
                // A failed refresh keeps any rows already shown and only shows a toast. The full
                // error state with retry appears only when the list is empty.
                if (mAdapter.getData().isEmpty()) {
                    multiStateHelper.showErrorState(error.getMessage(), v -> {
                        multiStateHelper.showProgress();
                        refresh();
                    });
                } else {
                    showToast(error.getMessage());
                }
            }
        });
    }

    private void loadMore() {
        mTask.get(index, PAGE_SIZE, new OnResultListener<LessonList>() {
            @Override
            public void onSuccess(LessonList result) {
                // index advances only on success, so after a failure the footer's retry asks for
                // the same page again.
                index++;
                List<Lesson> items = items(result);
                mAdapter.addData(items);
                if (items.size() < PAGE_SIZE) {
                    mAdapter.loadMoreEnd();
                } else {
                    mAdapter.loadMoreComplete();
                }
            }

            @Override
            public void onFailure(NetworkError error) {
                // Leaves index unchanged and puts the footer in its failed state.
                mAdapter.loadMoreFail();
            }
        });
    }

    /**
     * Turns a null result or a null item list into an empty list, so the size checks above never
     * meet null.
     */
    private static List<Lesson> items(LessonList list) {
        return list == null || list.getItems() == null ? new ArrayList<>() : list.getItems();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the list task so no reply arrives after the activity is gone.
        mTask.cancel();
    }

    class Adapter extends BaseQuickAdapter<Lesson, BaseViewHolder> {

        Adapter() {
            super(R.layout.item_lesson);
        }

        @Override
        protected void convert(BaseViewHolder helper, Lesson item) {
            ImageView cover = helper.getView(R.id.iv_pic);
            Glide.with(cover).load(item.getLevelLogo())
                    .placeholder(R.drawable.image_picture)
                    .error(R.drawable.image_picture)
                    .fallback(R.drawable.image_picture)
                    .into(cover);
            helper.<TextView>getView(R.id.tv_name).setText(Lesson.getTitle(item));
            helper.<TextView>getView(R.id.tv_level).setText(item.getLevelName());
            helper.<TextView>getView(R.id.tv_time).setText(item.getAttendStartTime());
            // With no teacher, the field is set empty rather than left holding a recycled row's
            // text.
            helper.<TextView>getView(R.id.tv_teacher_name).setText(item.getTeacher() == null ? ""
                    : getString(R.string.userName, item.getTeacher().getCnName(), item.getTeacher().getEnName()));
            // The button is checked only when attend status is 1; any other value unchecks it.
            helper.<ToggleButton>getView(R.id.tb_present).setChecked(item.getAttendStatus() == 1);
        }
    }
}
