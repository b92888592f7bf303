/*
 * Shows one lesson's details (level, title, attendance, start time, learning goals, its exercise
 * and an embedded moment fragment), loaded through a DetailsContract presenter chosen by how the
 * screen was opened. A lesson id in the intent selects DetailsPresenter, which answers through
 * getDetailsSucceed. The fromMsg flag with a business id selects DetailsPresenter2, which answers
 * through getByMsgSucceed with the moment already fetched and hands it to the fragment via the
 * activity-scoped DetailsViewModel. mExercise is the shared exercise state: it is set from the
 * loaded lesson, patched by EventBus exercise events and by redo results, and redrawn each time by
 * updateExercise. The activity registers with EventBus in onCreate and unregisters in onDestroy.
 */
package com.veldanix.youth.ui.lesson.details;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProviders;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.veldanix.meten_base.BaseActivity;
import com.veldanix.meten_base.utils.DensityUtils;
import com.veldanix.meten_base.utils.ThemeUtils;
import com.veldanix.meten_base.widget.status.MultiStateView;
import com.veldanix.meten_base.widget.status.statehelper.MultiStateHelper;
import com.veldanix.youth.R;
import com.veldanix.youth.model.ExerciseStatus;
import com.veldanix.youth.model.entity.Exercise;
import com.veldanix.youth.model.entity.lesson.Lesson;
import com.veldanix.youth.model.entity.lesson.LessonMoment;
import com.veldanix.youth.model.event.ExerciseRateEvent;
import com.veldanix.youth.model.event.ExerciseStateEvent;
import com.veldanix.youth.ui.exercise.exercise.ExerciseActivity;
import com.veldanix.youth.ui.lesson.details.f.DetailsMomentFragment;
import com.veldanix.youth.ui.lesson.details.f.ShowSheetFragment;
import com.veldanix.youth.widget.drawable.GoalDrawable;

import java.text.DecimalFormat;
import java.text.MessageFormat;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LessonDetailsActivity extends BaseActivity implements DetailsContract.View {
    private DetailsContract.Presenter mPresenter;
    private MultiStateHelper multiStateHelper;

    private TextView tvLevelName;
    private TextView tvLevelLabel;
    private TextView tvLessonName;
    private TextView tvData;
    private ToggleButton tbAttendance;
    private ViewGroup mLayoutContent;
    private Button btnDo;
    private TextView tvRate;
    private TextView btnToRecord;
    private View layoutExercise;
    private ImageView ivTeacher;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Lesson id from the intent, -1 when the extra is absent, as on the message entry path; only
     * the DetailsPresenter path passes it on.
     */
    private int mLessonId;

    /**
     * Opens the normal entry path; only the lesson's id goes into the intent, so the screen issues
     * its own request for the rest.
     */
    public static void quickStart(Context context, Lesson lesson) {
        Intent intent = new Intent();
        intent.setClass(context, LessonDetailsActivity.class);
        intent.putExtra("lessonId", lesson.getId());
        context.startActivity(intent);
    }

    public static void quickStartLesson(Context context, int lessonId) {
        Intent intent = new Intent();
        intent.setClass(context, LessonDetailsActivity.class);
        intent.putExtra("lessonId", lessonId);
        context.startActivity(intent);
    }

    /**
     * Opens the message entry path: fromMsg true routes onCreate to DetailsPresenter2 with the
     * business id, and no lessonId is set.
     */
    public static void quickStartFromMsg(Context context, int business) {
        Intent intent = new Intent();
        intent.setClass(context, LessonDetailsActivity.class);
        intent.putExtra("business", business);
        intent.putExtra("fromMsg", true);
        context.startActivity(intent);
    }

    /**
     * Builds the same intent as quickStartFromMsg without starting it, leaving it to the caller to
     * start or wrap.
     */
    public static Intent getIntenFromPushMsg(Context context, int business) {
        Intent intent = new Intent();
        intent.setClass(context, LessonDetailsActivity.class);
        intent.putExtra("business", business);
        intent.putExtra("fromMsg", true);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lesson_details);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Clears the toolbar title; the lesson name is shown in tvLessonName instead.
        getSupportActionBar().setTitle("");
        toolbar.setNavigationOnClickListener((v) -> {
            finish();
        });
        MultiStateView multiStateView = findViewById(R.id.multiStateView);
        multiStateHelper = new MultiStateHelper(multiStateView);
        tvLevelLabel = findViewById(R.id.tv_level_label);
        tvLevelName = findViewById(R.id.tv_level_name);
        tvLessonName = findViewById(R.id.tv_name);
        tvData = findViewById(R.id.tv_data);
        tbAttendance = findViewById(R.id.tb_attendance);
        mLayoutContent = findViewById(R.id.layout_point);
        btnDo = findViewById(R.id.btn_exercise);
        tvRate = findViewById(R.id.tv_complete_rate);
        btnToRecord = findViewById(R.id.btn_exercise_record);
        layoutExercise = findViewById(R.id.layout_exercise);
        ivTeacher = findViewById(R.id.iv_teacher);
        refreshLayout = findViewById(R.id.refreshLayout);
        ThemeUtils.configSwipeRefreshLayout(refreshLayout);
        // Pull-to-refresh repeats the same presenter request, and whichever success or failure
        // callback answers clears the spinner.
        refreshLayout.setOnRefreshListener(() -> {
            mPresenter.get();
        });
        mLessonId = getIntent().getIntExtra("lessonId", -1);
        if (getIntent().getBooleanExtra("fromMsg", false)) {
            int business = getIntent().getIntExtra("business", -1);
            // The presenter is not stored here; mPresenter is only assigned in setPresenter, so
            // the get call below relies on this constructor having called it.
            new DetailsPresenter2(this, business);
            // Creates the activity-scoped ViewModel up front so getByMsgSucceed can put the
            // fetched moment in it before the fragment that reads it is attached.
            DetailsViewModel viewModel = ViewModelProviders.of(this).get(DetailsViewModel.class);
            mViewModel = viewModel;
            multiStateHelper.showProgress();
            mPresenter.get();
        } else {
            //正常界面进来
            new DetailsPresenter(this, mLessonId);
            multiStateHelper.showProgress();
            mPresenter.get();
        }

        // Both event handlers check mExercise for null, so events only take effect once a success
        // callback has set it.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void exerciseStateChange(ExerciseStateEvent event) {
        // Only the exercise currently shown is updated; events for other ids, or events that
        // arrive before any lesson loaded, are ignored.
        if (mExercise != null && mExercise.getId() == event.exerciseId) {
            // Going back to pending resets both rates to 0, so the non-finished branch of
            // updateExercise shows a 0 completion rate instead of the old one.
            if (event.state == ExerciseStatus.PENDING.value()) {
                mExercise.setRightRate(0);
                mExercise.setCompletionRate(0);
            }
            mExercise.setExerciesStatus(event.state);
            updateExercise();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void exerciseRateChange(ExerciseRateEvent event) {
        // updateExercise multiplies these rates by 100 for display, so they are stored as
        // fractions.
        if (mExercise != null && mExercise.getId() == event.exerciseId) {
            mExercise.setCompletionRate(event.completionRate);
            mExercise.setRightRate(event.rightRate);
            updateExercise();
        }
    }


    @Override
    public void getDetailsSucceed(Lesson lesson) {
        refreshLayout.setRefreshing(false);
        // A null lesson shows the empty state, whose click shows progress and repeats the request.
        if (lesson == null) {
            multiStateHelper.showEmpty("没有该课程", (v) -> {
                multiStateHelper.showProgress();
                mPresenter.get();
            });
            return;
        }
        multiStateHelper.showContent();
        tvLevelName.setText(lesson.getLevelName());
        tvLevelLabel.setText(lesson.getLevelFullName());
        tvLessonName.setText(Lesson.getTitle(lesson));
        // Attendance status 1 checks the toggle; any other value unchecks it.
        tbAttendance.setChecked(lesson.getAttendStatus() == 1 ? true : false);
        tvData.setText(lesson.getAttendStartTime());

        //处理作业
        mExercise = lesson.getExercies();
        updateExercise();
        //目标
        String content = lesson.getContent();
        dealContent(content);
        //动态
        DetailsMomentFragment fragment = DetailsMomentFragment.newInstance(lesson.getMomentId(), lesson.getId(), lesson.getTitle(), true);
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_moment, fragment).commitAllowingStateLoss();
    }

    /**
     * Activity-scoped holder through which the message path hands its moment to
     * DetailsMomentFragment; on the normal path it stays null.
     */
    private DetailsViewModel mViewModel;

    @Override
    public void getByMsgSucceed(Lesson lesson, LessonMoment moment) {
        refreshLayout.setRefreshing(false);
        if (lesson == null) {
            multiStateHelper.showEmpty("没有该课程", (v) -> {
                multiStateHelper.showProgress();
                mPresenter.get();
            });
            return;
        }
        multiStateHelper.showContent();
        tvLevelName.setText(lesson.getLevelName());
        tvLevelLabel.setText(lesson.getLevelFullName());
        tvLessonName.setText(Lesson.getTitle(lesson));
        tbAttendance.setChecked(lesson.getAttendStatus() == 1 ? true : false);
        tvData.setText(lesson.getAttendStartTime());

        //处理作业
        mExercise = lesson.getExercies();
        updateExercise();
        //目标
        String content = lesson.getContent();
        dealContent(content);

        // Covers the case where the ViewModel was not created in onCreate; ViewModelProviders
        // returns the same instance for this activity either way.
        if (mViewModel == null) {
            mViewModel = ViewModelProviders.of(this).get(DetailsViewModel.class);
        }
        // Setting the moment before committing the fragment lets its observer, once attached,
        // receive and render this value without a second request; a null moment makes the fragment
        // load it itself.
        mViewModel.setMoment(moment);
        //动态
        //这里假如成功就需要刷新viewModel中的moment,也就是说ms动态是传过来。
        DetailsMomentFragment fragment = DetailsMomentFragment.newInstance(lesson.getMomentId(), lesson.getId(), lesson.getTitle(), false);
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_moment, fragment).commitAllowingStateLoss();
    }

    /**
     * Exercise shown in the exercise section; null hides that section.
     */
    private Exercise mExercise;

    /**
     * Redraws the exercise section from mExercise and rebinds both buttons, so it must run after
     * every change to mExercise.
     */
    private void updateExercise() {
        if (mExercise != null) {
            layoutExercise.setVisibility(View.VISIBLE);
            ExerciseStatus exerciseStatus = ExerciseStatus.getStatusValue(mExercise.getExerciesStatus());
            String rateContent = "";
            String btnContent = "";
            // Pattern # rounds to a whole number: a rate of 0.856 becomes 85.6 and is shown as 86.
            DecimalFormat format = new DecimalFormat("#");
            // Finished exercises show the correct rate and offer a redo; every other status shows
            // the completion rate and offers to practise.
            switch (exerciseStatus) {
                case FINISH:
                    rateContent = MessageFormat.format(getString(R.string.lesson_exercise_correct_rate), format.format(mExercise.getRightRate() * 100));
                    btnContent = "再做一遍";
                    break;
                default:
                    rateContent = MessageFormat.format(getString(R.string.lesson_exercise_complete_rate), format.format(mExercise.getCompletionRate() * 100));
                    btnContent = "去练习";
                    break;
            }
            btnDo.setText(btnContent);
            tvRate.setText(rateContent);
            btnToRecord.setVisibility(View.VISIBLE);
            // The record sheet covers the whole content area and is added to the back stack, so
            // Back returns to the details.
            btnToRecord.setOnClickListener((v) -> getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, ShowSheetFragment.newInstance(mExercise.getId()))
                    .addToBackStack(null).commitAllowingStateLoss());


            //进入
            btnDo.setOnClickListener((v) -> {
                // exerciseStatus is the value captured at this update; a later status change takes
                // effect because another updateExercise call rebinds the listener.
                if (exerciseStatus != ExerciseStatus.FINISH) {
                    ExerciseActivity.quickStart(this, mExercise);
                    ExerciseActivity.pageComeFrom = 1032;
                } else {
                    showProgressDialog("正发起重做...");
                    // Redo goes through the presenter; redoSucceed or redoFailure dismisses the
                    // progress dialog.
                    mPresenter.redo(mExercise.getId());
                }
            });

        } else {
            layoutExercise.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds the goal list with one row per non-empty line of content. For example, content of
     * A, CRLF, CRLF, B splits into A, empty and B and yields two rows. Old rows are removed first,
     * so empty content leaves the list blank.
     */
    private void dealContent(String content) {
        mLayoutContent.removeAllViews();
        if (TextUtils.isEmpty(content)) {
            return;
        }

        String[] tips = content.split("\\r?\\n");
        // One drawable instance is shared as the left icon of every row.
        GoalDrawable drawable = new GoalDrawable(this);
        for (String tip : tips) {
            if (!TextUtils.isEmpty(tip)) {
                TextView textView = (TextView) getLayoutInflater().inflate(R.layout.textview_goal, mLayoutContent, false);
                textView.setText(tip);
                textView.setCompoundDrawables(drawable, null, null, null);
                textView.setCompoundDrawablePadding(DensityUtils.dip2px(textView.getContext(), 9));
                mLayoutContent.addView(textView);
            }
        }
    }

    @Override
    public void getDetailsFailure(String msg) {
        refreshLayout.setRefreshing(false);
        multiStateHelper.showErrorState(msg, (v) -> {
            multiStateHelper.showProgress();
            mPresenter.get();
        });
    }

    @Override
    public void setPresenter(DetailsContract.Presenter presenter) {
        mPresenter = presenter;
    }


    @Override
    public void getByMsgFailure(String message) {

    }

    @Override
    public void redoSucceed(Exercise exercise) {
        hideProgressDialog();
        // The exercise returned by redo replaces the current one, so the section is redrawn before
        // the exercise opens.
        mExercise = exercise;
        updateExercise();
        ExerciseActivity.quickStart(this, exercise);
        ExerciseActivity.pageComeFrom = 1032;
    }

    @Override
    public void redoFailure(String msg) {
        // Clears the dialog shown by the redo click and leaves the current exercise unchanged.
        hideProgressDialog();
        showToast(msg);
    }
}
