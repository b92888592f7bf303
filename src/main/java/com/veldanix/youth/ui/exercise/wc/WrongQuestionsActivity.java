/*
 * Hosts the wrong-question screen. It opens with a notebook list fragment, and tapping the history
 * button stacks a history list fragment on top of it. When the history fragment detaches, it calls
 * backToNotebook, which restores the title and the button. The page id from the launching intent
 * is kept in a static field so that page-entry reports can say where the screen was opened from.
 */
package com.veldanix.youth.ui.exercise.wc;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.veldanix.meten_base.BaseActivity;
import com.veldanix.youth.R;
import com.veldanix.youth.ui.exercise.wc.f.WrongQuestionFragment;
import com.veldanix.youth.utils.UmengUtils;

public class WrongQuestionsActivity extends BaseActivity implements OnNavigationListener {

    private Toolbar mToolbar;

    private TextView tvTitle;

    private TextView btnNavigationHistroy;

    /**
     * Shared by all instances. onDestroy resets it to -1, so it holds -1 whenever no screen has
     * set it.
     */
    public static int fromPageId = -1;

    /**
     * The two starters differ only in the page id extra they pass, which onCreate reads back into
     * fromPageId.
     */
    public static void quickStartPricatic(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, WrongQuestionsActivity.class);
        intent.putExtra("fromPageId", 2060);
        context.startActivity(intent);
    }

    public static void quickStartMin(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, WrongQuestionsActivity.class);
        intent.putExtra("fromPageId", 3020);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_waiting_complete);
        fromPageId = getIntent().getIntExtra("fromPageId", -1);
        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle("");
        mToolbar.setNavigationOnClickListener(view -> onBackPressed());

        tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText("错题库");

        btnNavigationHistroy = findViewById(R.id.btn_navigation_history);
        // Hiding the button stops a second history fragment from being stacked while one is
        // showing. The transaction goes on the back stack, so Back pops the history list and
        // brings the notebook list back.
        btnNavigationHistroy.setOnClickListener(view -> {
            btnNavigationHistroy.setVisibility(View.INVISIBLE);
            tvTitle.setText("错题历史");
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_content, WrongQuestionFragment.newInstance(true))
                    .addToBackStack(null).commitAllowingStateLoss();
            UmengUtils.pageEnterWrgHistory(this, fromPageId);
        });


        // On recreation the fragment manager restores the notebook fragment itself, so adding it
        // again would put two lists in the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_content,
                    WrongQuestionFragment.newInstance(false)).commitAllowingStateLoss();
        }
        UmengUtils.pageEnterWrgTBank(this, fromPageId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        fromPageId = -1;
    }

    @Override
    public void backToNotebook() {
        tvTitle.setText("错题库");
        btnNavigationHistroy.setVisibility(View.VISIBLE);
    }
}
