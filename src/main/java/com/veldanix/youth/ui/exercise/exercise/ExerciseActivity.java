/*
 * Runs one exercise paper, question by question, and shows an answer sheet. The "type" extra picks
 * the entry route. A normal exercise uses its id, a wrong-question redo uses a lesson id and a
 * prepare task chosen by isNeedCorrect, and a message entry first resolves a business id through
 * LoadBusinessFragment, which calls loadExerciseSucceed. Each route builds an ExercisePresenter,
 * which must hand itself back through setPresenter before getPaper is called. A loaded paper goes
 * to ExerciseNextHelper, whose next callback puts one question fragment under tag "f" and whose
 * complete callback finishes the redo or shows the sheet under tag "sheet".
 */
package com.veldanix.youth.ui.exercise.exercise;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelProviders;

import com.google.android.material.snackbar.Snackbar;
import com.veldanix.meten_base.BaseActivity;
import com.veldanix.meten_base.widget.status.MultiStateView;
import com.veldanix.meten_base.widget.status.statehelper.MultiStateHelper;
import com.veldanix.youth.R;
import com.veldanix.youth.model.entity.Exercise;
import com.veldanix.youth.model.entity.exercise.ExercisePaper;
import com.veldanix.youth.model.entity.exercise.Question;
import com.veldanix.youth.model.entity.exercise.QuestionVersionPage;
import com.veldanix.youth.model.entity.exercise.answer.AnswerSheet;
import com.veldanix.youth.model.entity.exercise.answer.ViewAnswerSheet;
import com.veldanix.youth.model.event.CorrectCompleteEvent;
import com.veldanix.youth.network.taskimp.exercise.DoExercisePrepareTaskImp;
import com.veldanix.youth.network.taskimp.exercise.DoNeedCorrectExercisePrepareTaskImp;
import com.veldanix.youth.network.taskimp.exercise.DoNoNeedCorrectWrongExercisePrepareTaskImp;
import com.veldanix.youth.ui.common.load.LoadBusinessFragment;
import com.veldanix.youth.ui.exercise.exercise.sheet.AnswerSheetFragment;
import com.veldanix.youth.utils.AbcTipVoicePlay;
import com.veldanix.youth.utils.TipVoicePlay;
import com.veldanix.youth.utils.UmengUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

/**
 * 显示题目
 *
 * 答题卡采用hide/show显示，而不是使用addBackStack
 */
public class ExerciseActivity extends BaseActivity implements
        ExerciseContract.View,
        AnswerSheetFragment.OnAnswerSheetListener,
        OnExerciseNextListener,
        LoadBusinessFragment.OnLoadExerciseLoadListener,
        EasyPermissions.PermissionCallbacks {
    
    
    /**
     * 从普通的习题练习页面进入,或者从首页随堂练进入
     */
    public static final int COME_FROM_EXERCISE = 1;
    /**
     * 从错题重做页面进入
     */
    public static final int COME_FROM_WRONG = 2;
    /**
     * 从其他途径进入
     */
    public static final int COME_FROM_MSG = 3;
    
    /**
     * Shows progress through the paper while questions are on screen; it is hidden while the
     * answer sheet is shown and restored when the sheet is hidden.
     */
    private ProgressBar progressBar;
    /**
     * Opens the answer sheet; it stays invisible until a paper loads, while the sheet is shown,
     * and throughout the wrong-question route.
     */
    private View btnCard;
    private MultiStateHelper multiStateHelper;
    private TextView tvTitle;
    /**
     * Assigned only in setPresenter; it stays null in the message route until loadExerciseSucceed
     * builds a presenter, which is why onDestroy checks it.
     */
    private ExerciseContract.Presenter mPresenter;
    /**
     * 弹出答题卡
     */
    private AnswerSheetFragment mAnswerSheetFragment;
    /**
     * 缓存当前正在做的题目
     */
    private QuestionVersionPage mCurrentQuestionPage;
    /**
     * 是否已提交
     */
    private boolean isComplete = true;
    /**
     * 是否可做题
     */
    private boolean isCanDo = true;
    /**
     * 用于显示和对应的题型
     */
    private ExerciseTypeFactory mTypeFactory;
    /**
     * Activity-scoped ViewModel that receives each question's saved AnswerSheet through onSave and
     * the ViewAnswerSheet delivered with the paper.
     */
    private SheetViewModel mSheetViewModel;
    /**
     * 通过辅助类处理答案
     */
    private ExerciseNextHelper mExerciseNextHelper;
    /**
     * 当前的练习
     * 部分分帧需要使用classid和levelid等
     */
    private Exercise mExercise;
    /**
     * 错题习题课页面 ： 需要习题课id
     * 从其他页面进入该界面 ：需要将习题课id传入
     */
    private int mLessonId = -1;
    /**
     * 页面来源，便于统计
     */
    public static int pageComeFrom = -1;
    /**
     * Name of the current question, put back into tvTitle when the answer sheet closes.
     */
    private String mTitle;
    
    
    private Toolbar mToolbar;
    /**
     * 获取试卷所需参数，可能是ExerciseId,也可能是错题练习id
     */
    private int exerciseId;
    /**
     * 当前试卷
     */
    private ExercisePaper mExercisePaper;
    /**
     * Entry route from the "type" extra, defaulting to COME_FROM_EXERCISE; it decides the
     * presenter task, card visibility and what happens on completion.
     */
    private int mType;
    /**
     * Read only in the wrong-question route, where it chooses between the two wrong-question
     * prepare tasks.
     */
    private boolean isNeedCorrect = false;
    
    /**
     * 做练习页面必须先申请权限的requestCode
     */
    public static final int REQUEST_CODE_PERMISSION = 234;
    
    /**
     * 一般做习题
     *
     * @param exercise 练习
     */
    public static void quickStart(Context context, Exercise exercise) {
        // onCreate reads the id from this Exercise extra straight away, so the caller must pass a
        // non-null exercise.
        Intent intent = new Intent();
        intent.setClass(context, ExerciseActivity.class);
        intent.putExtra("exercise", exercise);
        intent.putExtra("type", COME_FROM_EXERCISE);
        context.startActivity(intent);
    }
    
    /**
     * 做错题
     *
     * @param lessonId 课堂id
     */
    public static void quickStartFromWrong(Context context, int lessonId, boolean needWrong) {
        // The lesson id doubles as the id handed to getPaper, and needWrong picks which
        // wrong-question prepare task the presenter gets.
        Intent intent = new Intent();
        intent.setClass(context, ExerciseActivity.class);
        intent.putExtra("lessonId", lessonId);
        intent.putExtra("type", COME_FROM_WRONG);
        intent.putExtra("isNeedCorrect", needWrong);
        context.startActivity(intent);
    }
    
    /**
     * 通知界面进行开启
     *
     * @param businessId 业务id
     */
    public static void quickStartFromMsg(Context context, int businessId) {
        // Only the business id is sent; the exercise is resolved later by LoadBusinessFragment
        // inside this activity.
        Intent intent = new Intent();
        intent.setClass(context, ExerciseActivity.class);
        intent.putExtra("business", businessId);
        intent.putExtra("type", COME_FROM_MSG);
        context.startActivity(intent);
    }
    
    /**
     * 从推送进入
     */
    public static Intent getIntentFromPushMsg(Context context, int businessId) {
        // Builds the same intent as quickStartFromMsg but returns it instead of starting it.
        Intent intent = new Intent();
        intent.setClass(context, ExerciseActivity.class);
        intent.putExtra("business", businessId);
        intent.putExtra("type", COME_FROM_MSG);
        return intent;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pan mode keeps the focused input visible by shifting the window instead of resizing the
        // layout when the keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_exercise);
        mSheetViewModel = ViewModelProviders.of(this).get(SheetViewModel.class);
        
        
        //导航栏-----------------------------------------------------------------
        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        // The action bar title is cleared because tvTitle and progressBar share the toolbar area
        // and take turns showing.
        getSupportActionBar().setTitle("");
        mToolbar.setNavigationOnClickListener(v -> onBackPressed());
        //-------------------------------------------------------------------------
        progressBar = findViewById(R.id.progress);
        MultiStateView msv = findViewById(R.id.multiStateView);
        multiStateHelper = new MultiStateHelper(msv);

        tvTitle = findViewById(R.id.tv_title);
        btnCard = findViewById(R.id.btn_showCard);
        // Hidden until getExercisePaperSucceed decides whether this route may show the card.
        btnCard.setVisibility(View.INVISIBLE);
        
        progressBar.setVisibility(View.VISIBLE);
        tvTitle.setVisibility(View.GONE);
        // If the current question fragment reports unfinished work through backIntercept, the user
        // confirms before opening the sheet. The button labelled "取消" keeps answering and logs a
        // continue event, while "确定" opens the sheet and logs an exit event.
        btnCard.setOnClickListener(v -> {
            Fragment f = getSupportFragmentManager().findFragmentByTag("f");
            if (f != null && f instanceof OnBackInterceptListener) {
                boolean intercept = ((OnBackInterceptListener) f).backIntercept();
                if (intercept) {
                    new AlertDialog.Builder(this)
                            .setTitle("提醒")
                            .setMessage("这部分的题目还没做完，切换后会丢失之前的进度！确定要切换吗？")
                            .setPositiveButton("取消", (dialog, which) -> {
                                umengPointContinue();
                            })
                            .setNegativeButton("确定", (dialog, which) -> {
                                showSheetCard();
                                umengPointExit();
                            })
                            .create()
                            .show();
                } else {
                    showSheetCard();
                }
            } else {
                showSheetCard();
            }
        });
        
        //练习：辅助类使用，处理ExercisePaper类，解析出练习答案
        mExerciseNextHelper = new ExerciseNextHelper();
        // The helper walks the paper and calls next for each question. Progress is set to
        // getPosition() + 1 out of getSize(), so position 2 of 10 fills the bar to 3/10.
        mExerciseNextHelper.setOnDoNextListener(new ExerciseNextHelper.OnDoNextListener() {
            @Override
            public void next(QuestionVersionPage page, AnswerSheet answerSheet) {
                //切换到下一题
                showSpecificExercise(page, answerSheet);
                progressBar.setMax(mExerciseNextHelper.getSize());
                progressBar.setProgress(mExerciseNextHelper.getPosition() + 1);
                
            }
            
            @Override
            public void complete() {
                // On completion the bar is filled to its maximum, for example 10/10.
                progressBar.setMax(mExerciseNextHelper.getSize());
                progressBar.setProgress(mExerciseNextHelper.getSize());
                // The wrong-question route posts CorrectCompleteEvent and closes without showing
                // the answer sheet.
                if (mType == COME_FROM_WRONG) {
                    CorrectCompleteEvent correctCompleteEvent = new CorrectCompleteEvent();
                    EventBus.getDefault().post(correctCompleteEvent);
                    finish();
                } else {
                    completeShowSheet();
                }
                
            }
        });
        
        mType = getIntent().getIntExtra("type", COME_FROM_EXERCISE);
        if (mType == COME_FROM_EXERCISE) {
            // mPresenter is only assigned through setPresenter, so this constructor must register
            // the presenter before getPaper is called below.
            new ExercisePresenter(this, new DoExercisePrepareTaskImp());
            // The normal route expects the Exercise extra written by quickStart, since its id is
            // read on the next line.
            mExercise = getIntent().getParcelableExtra("exercise");
            exerciseId = mExercise.getId();
            multiStateHelper.showProgress();
            mPresenter.getPaper(exerciseId);
        } else if (mType == COME_FROM_WRONG) {
            //错题练习
            isNeedCorrect = getIntent().getBooleanExtra("isNeedCorrect", false);
            if (isNeedCorrect) {
                new ExercisePresenter(this, new DoNeedCorrectExercisePrepareTaskImp());
            } else {
                new ExercisePresenter(this, new DoNoNeedCorrectWrongExercisePrepareTaskImp());
            }
            // The lesson id serves as both mLessonId and the paper id; a missing extra gives -1
            // for both.
            mLessonId = exerciseId = getIntent().getIntExtra("lessonId", -1);
            multiStateHelper.showProgress();
            mPresenter.getPaper(exerciseId);
        } else {
            // No presenter exists yet on this route. The loading fragment covers the whole content
            // area, and the load continues in loadExerciseSucceed.
            int businessId = getIntent().getIntExtra("business", -1);
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(android.R.id.content, LoadBusinessFragment.newInstance(businessId))
                    .commitAllowingStateLoss();
        }
        //播放语音
        TipVoicePlay.getInstance(this);
        AbcTipVoicePlay.init(this);
        // Permissions are requested on every route, in parallel with loading the paper.
        requestPermissions();
        mTypeFactory = new ExerciseTypeFactory();
    }
    //统计-----------------------------------------------------------------
    
    /**
     * 统计：退出
     */
    private void umengPointExit() {
        // Statistics prefer the exercise's lesson id and fall back to mLessonId. The class id and
        // paper version id are -1 when no exercise or paper is loaded.
        int id = mLessonId;
        if (mExercise != null) {
            id = mExercise.getLessonId();
        }
        UmengUtils.btnHomeworkQuit(this, id, mExercise != null ? mExercise.getClassId() : -1,
                mExercisePaper != null ? mExercisePaper.getTestPaperVersion().getId() : -1);
    
    }
    
    /**
     * 统计：继续答题
     */
    private void umengPointContinue() {
        // Uses the same id fallbacks as umengPointExit, but records a continue event instead of an
        // exit.
        int id = mLessonId;
        if (mExercise != null) {
            id = mExercise.getLessonId();
        }
        UmengUtils.btnHomeworkContinue(this, id, mExercise != null ? mExercise.getClassId() : -1,
                mExercisePaper != null ? mExercisePaper.getTestPaperVersion().getId() : -1);
        
    }
    //-----------------------------------------------------------------
    
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passing the result to EasyPermissions is what makes onPermissionsGranted or
        // onPermissionsDenied get called.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
    
    private void requestPermissions() {
        // All three permissions are requested together, and only when at least one is missing.
        String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (!EasyPermissions.hasPermissions(this, perms)) {
            EasyPermissions.requestPermissions(
                    new PermissionRequest.Builder(this, REQUEST_CODE_PERMISSION, perms)
                            .setRationale("请开启录音权限，以使用跟读功能")
                            .setPositiveButtonText("确定")
                            .setNegativeButtonText("取消")
                            .build());
        }
    }
    
    /**
     * Nothing extra is needed when permissions are granted; loading proceeds independently.
     */
    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
    
    }
    
    
    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        
        // For a permanently denied permission the user is sent to the app settings, and the check
        // repeats in onActivityResult. Any other denial closes the activity.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        } else {
            //没有许可进行退回
            showToast("无法取得相关权限，所以无法做题");
            finish();
        }
        
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After returning from settings, the activity closes if any of the three permissions is
        // still missing.
        if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {
            boolean hasPermission = EasyPermissions.hasPermissions(this,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (!hasPermission) {
                finish();
            }
        }
        
    }
    
    /**
     * 通过业务请求到的练习
     */
    @Override
    public void loadExerciseSucceed(Exercise exercise) {
        // Called by LoadBusinessFragment after it removes itself. From here the message route
        // follows the normal exercise route with DoExercisePrepareTaskImp.
        mExercise = exercise;
        exerciseId = exercise.getId();
        new ExercisePresenter(this, new DoExercisePrepareTaskImp());
        multiStateHelper.showProgress();
        mPresenter.getPaper(exerciseId);
    }
    
    private void showSheetCard() {
        // The sheet is added once under tag "sheet" and later only shown again, so the isComplete
        // and mExercise values passed to newInstance are fixed at its first creation.
        if (mAnswerSheetFragment == null) {
            mAnswerSheetFragment = AnswerSheetFragment.newInstance(isComplete, mExercise);
            getSupportFragmentManager().beginTransaction().add(R.id.layout_content, mAnswerSheetFragment, "sheet").setMaxLifecycle(mAnswerSheetFragment, Lifecycle.State.RESUMED).commitAllowingStateLoss();
        } else {
            getSupportFragmentManager().beginTransaction().show(mAnswerSheetFragment).setMaxLifecycle(mAnswerSheetFragment, Lifecycle.State.RESUMED).commitAllowingStateLoss();
        }
        tvTitle.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        tvTitle.setText("答题卡");
        mToolbar.setNavigationIcon(R.drawable.ic_back);
        btnCard.setVisibility(View.INVISIBLE);
        // Logs entering the sheet with the lesson id, or -1 when there is no exercise.
        UmengUtils.pageEnterAnswerSheet(this, mExercise != null ? mExercise.getLessonId() : -1, pageComeFrom);
    }
    
    @Override
    public void sheetHide() {
        // Restores the question-mode header. tvTitle gets the question name but stays hidden while
        // the progress bar shows.
        mToolbar.setNavigationIcon(R.drawable.navigation_back);
        btnCard.setVisibility(View.VISIBLE);
        
        if (!TextUtils.isEmpty(mTitle)) {
            tvTitle.setText(mTitle);
        }
        tvTitle.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
    }
    
    /**
     * 选择了答题卡中的某一题
     *
     * @param num 题号
     */
    @Override
    public void select(int num) {
        //先隐藏，若有跳转解然后显示
        getSupportFragmentManager().beginTransaction().hide(mAnswerSheetFragment).commitAllowingStateLoss();
        QuestionVersionPage questionPage = getQuestionByIndex(num);
        mExerciseNextHelper.begin(questionPage);
        UmengUtils.btnAnswerSheetTopic(this,
                mExercise != null ? mExercise.getLessonId() : -1,
                mExercisePaper.getTestPaperVersion().getId());
    }
    
    /**
     * 完成之后显示答题卡
     */
    private void completeShowSheet() {
        if (mType == COME_FROM_WRONG) {
            showToast("错题订正完成");
            return;
        }
        
        // Reuses a sheet already added under tag "sheet"; otherwise showSheetCard creates one.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("sheet");
        if (fragment != null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .show(fragment)
                    .commitAllowingStateLoss();
        } else {
            showSheetCard();
        }
        tvTitle.setText("答题卡");
        tvTitle.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        mToolbar.setNavigationIcon(R.drawable.ic_back);
        btnCard.setVisibility(View.INVISIBLE);
    }
    
    /**
     * 开始或切换到下一题
     */
    private void showSpecificExercise(QuestionVersionPage page, AnswerSheet answerSheet) {
        // When the question is null only a toast is shown. No fragment is replaced, and the header
        // code below runs with the previous title.
        Question question = page.getQuestionVersion().getQuestion();
        if (question == null) {
            showToast("无法确定题型");
        } else {
            mTitle = question.getName();
            mCurrentQuestionPage = page;
            //通过工厂创建Fragment
            Fragment fragment = mTypeFactory.create(mExercise, page, answerSheet, isCanDo);
            if (fragment != null) {
                //tag用于后续查找当前题目
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_content, fragment, "f").commitAllowingStateLoss();
            } else {
                Snackbar.make(this.findViewById(R.id.fragment_content), "暂时不支持此题型,已经跳过该题型", Snackbar.LENGTH_SHORT).show();
                mExerciseNextHelper.doNext();
                return;
            }
        }
        
        // Only the normal exercise route re-shows the card button when a question is shown.
        if (mType == COME_FROM_EXERCISE) {
            //有些情况不能查看答题卡
            btnCard.setVisibility(View.VISIBLE);
        }
        tvTitle.setText(mTitle);
        tvTitle.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        mToolbar.setNavigationIcon(R.drawable.navigation_back);
    }
    
    @Override
    public void onNext() {
        // A question fragment signals it is done, and the helper moves on, calling next again or
        // complete at the end.
        mExerciseNextHelper.doNext();
    }
    
    /**
     * 显示一题的时候进行缓存之用于再次查看答题卡答案
     */
    @Override
    public void onSave(AnswerSheet answerSheet) {
        // Null sheets are ignored, so the ViewModel keeps its last saved sheet.
        if (answerSheet != null) {
            mSheetViewModel.saveAnswerSheet(answerSheet);
        }
        
    }
    
    /**
     * 根据题号在试卷中找到对应的题目
     *
     * @param num 要选择的题号，从0开始
     */
    private QuestionVersionPage getQuestionByIndex(int num) {
        //这里的最小序号是1，所以不应该是0
        num = num + 1;
        if (mExercisePaper != null) {
            List<QuestionVersionPage> data = mExercisePaper.getTestPaperVersion().getQuestionVersions();
            if (num > data.size()) {
                return null;
            }
            for (QuestionVersionPage questionPage : data) {
                if (questionPage.getSortIndex() == num) {
                    return questionPage;
                }
            }
        }
        return null;
    }
    
    
    @Override
    public void onBackPressed() {
        // While the sheet is visible, back hides it instead of leaving. If no question fragment
        // exists yet, the helper starts again from the first question.
        if (mAnswerSheetFragment != null && mAnswerSheetFragment.isVisible()) {
            getSupportFragmentManager().beginTransaction().hide(mAnswerSheetFragment).commitAllowingStateLoss();
            tvTitle.setText(mTitle);
            tvTitle.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            btnCard.setVisibility(View.VISIBLE);
            mToolbar.setNavigationIcon(R.drawable.navigation_back);
            if (getSupportFragmentManager().findFragmentByTag("f") == null) {
                //当前没有题目时，从第一题开始
                if (mExerciseNextHelper != null) {
                    mExerciseNextHelper.beginFirst();
                }
            }
        } else {
            // Otherwise a question fragment with unfinished work triggers an exit prompt. Its exit
            // callback calls ExerciseActivity.super.onBackPressed to skip this override, and
            // dismissing the prompt logs a continue event.
            Fragment fragment = getSupportFragmentManager().findFragmentByTag("f");
            if (fragment != null) {
                if (fragment instanceof OnBackInterceptListener) {
                    boolean needPrompt = ((OnBackInterceptListener) fragment).backIntercept();
                    if (needPrompt) {
                        //退出询问
                        new ExitAlertDialog().show(getSupportFragmentManager(), new ExitAlertDialog.OnExitListener() {
                            @Override
                            public void exit() {
                                ExerciseActivity.super.onBackPressed();
                                umengPointExit();
                            }
                            
                            @Override
                            public void dismiss() {
                                umengPointContinue();
                            }
                        });
                    } else {
                        super.onBackPressed();
                    }
                } else {
                    super.onBackPressed();
                }
            } else {
                super.onBackPressed();
            }
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mPresenter is null in the message route if the business lookup never succeeded.
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
    }
    
    /**
     * 成功获取到练习
     * 1.填充答题页面，包括填充答题卡
     */
    @Override
    public void getExercisePaperSucceed(ExercisePaper paper, ViewAnswerSheet viewAnswerSheet) {
        // A missing paper, version or question list, or an empty list, shows the empty state whose
        // click retries getPaper with the same exerciseId.
        if (paper == null
                || paper.getTestPaperVersion() == null
                || paper.getTestPaperVersion().getQuestionVersions() == null
                || paper.getTestPaperVersion().getQuestionVersions().isEmpty()
        ) {
            multiStateHelper.showEmpty("找不到该试卷，或者该试卷上没有题目", v -> {
                multiStateHelper.showProgress();
                mPresenter.getPaper(exerciseId);
            });
        } else {
            multiStateHelper.showContent();
            // Both flags come from the paper. isCanDo goes to the factory for every question, and
            // isComplete goes to the sheet when it is first created.
            isComplete = ExercisePaper.isComplete(paper);
            isCanDo = ExercisePaper.isCanDo(paper);
            if (mType == COME_FROM_WRONG) {
                btnCard.setVisibility(View.INVISIBLE);
            } else {
                btnCard.setVisibility(View.VISIBLE);
            }
            
            // The paper is kept for getQuestionByIndex, select and the statistics calls, which
            // read its version id.
            mExercisePaper = paper;
            mExerciseNextHelper.setDate(paper, viewAnswerSheet);
            // being() is called only after setDate has given the helper this paper and its answer
            // sheet.
            mExerciseNextHelper.being();
            // Publishes the loaded answer sheet through the activity-scoped ViewModel.
            mSheetViewModel.viewAnswerSheet.setValue(viewAnswerSheet);
            UmengUtils.pageEnterHomework(this, mLessonId, pageComeFrom);
        }
        
        
    }
    
    @Override
    public void getExercisePaperFailure(String msg) {
        // The error view retries with the same exerciseId, using the presenter already in place.
        multiStateHelper.showErrorState(msg, v -> {
            multiStateHelper.showProgress();
            mPresenter.getPaper(exerciseId);
        });
        
        
    }
    
    
    @Override
    public void setPresenter(ExerciseContract.Presenter presenter) {
        // This is the only place mPresenter is assigned; every ExercisePresenter built in this
        // activity is given this view.
        mPresenter = presenter;
    }
    
}
