/*
 * A single host screen that shows one of four content pages under a shared toolbar. Each static
 * starter puts an int "type" extra, and the learning-map starter also adds a level id. onCreate
 * reads the type, sets the heading and swaps in the matching fragment. The heading can later be
 * changed through the OnTitleChangeListener callback.
 */
package com.veldanix.youth.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.veldanix.meten_base.BaseActivity;
import com.veldanix.youth.R;
import com.veldanix.youth.ui.common.Learningmap.LearningMapFragment;
import com.veldanix.youth.ui.mine.classes.MyClassesFragment;
import com.veldanix.youth.ui.mine.message.MessageFragment;
import com.veldanix.youth.ui.mine.question.QuestionFragment;

public class AllContentActivity extends BaseActivity implements OnTitleChangeListener {

    private Toolbar toolbar;
    private TextView tvTitle;


    /**
     * These values travel as the "type" extra and are matched in the switch in onCreate, so the
     * starters and the switch must use the same constants.
     */
    public static final int TYPE_CLASS = 1;
    public static final int TYPE_FEEDBACK = 2;
    public static final int TYPE_MSG = 3;
    public static final int TYPE_LEARING_MAP = 4;

    public static void quickClassStart(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, AllContentActivity.class);
        intent.putExtra("type", TYPE_CLASS);
        context.startActivity(intent);
    }

    public static void quickFeedbackStart(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, AllContentActivity.class);
        intent.putExtra("type", TYPE_FEEDBACK);
        context.startActivity(intent);
    }

    public static void quickMessageStart(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, AllContentActivity.class);
        intent.putExtra("type", TYPE_MSG);
        context.startActivity(intent);
    }

    /**
     * The levelId extra is read only when the type is TYPE_LEARING_MAP.
     */
    public static void quickLearningMap(Context context, int levelId) {
        Intent intent = new Intent();
        intent.setClass(context, AllContentActivity.class);
        intent.putExtra("type", TYPE_LEARING_MAP);
        intent.putExtra("levelId", levelId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_content);
        toolbar = findViewById(R.id.toolbar);
        tvTitle = findViewById(R.id.tv_title);
        setSupportActionBar(toolbar);
        // Blanks the default action-bar title so that only the centred tvTitle text shows.
        getSupportActionBar().setTitle("");
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        Fragment fragment = null;
        // A missing or unknown type gives -1, which matches no case. The fragment then stays null
        // and the screen shows only the toolbar, with an empty heading.
        switch (getIntent().getIntExtra("type", -1)) {
            case TYPE_CLASS:
                tvTitle.setText("我的班级");
                fragment = new MyClassesFragment();
                break;
            case TYPE_FEEDBACK:
                tvTitle.setText("常见问题");
                fragment = new QuestionFragment();
                break;
            case TYPE_MSG:
                tvTitle.setText("消息中心");
                fragment = new MessageFragment();
                break;
            case TYPE_LEARING_MAP:
                tvTitle.setText("我的学习地图");
                // If the extra is missing, -1 is passed through to LearningMapFragment.newInstance
                // unchanged.
                int levelId = getIntent().getIntExtra("levelId", -1);
                fragment = LearningMapFragment.newInstance(levelId);
                break;
        }

        // replace rather than add, so the container holds at most one of these fragments.
        if (fragment != null) getSupportFragmentManager().beginTransaction().replace(R.id.fragment_content, fragment).commit();
    }

    @Override
    public void title(String title) {
        tvTitle.setText(title);
    }

}
