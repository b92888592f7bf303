/*
 * Loads up to 100 lessons in one request, keeps those of the chosen level, and shows each as a
 * text row marked by attendance; a tap opens that lesson's details. The lesson list and the row
 * texts are filled side by side, so a row's position indexes its lesson. The request is cancelled
 * when the view goes away.
 */
package com.veldanix.youth.ui.common.Learningmap;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.veldanix.meten_base.BaseFragment;
import com.veldanix.meten_base.net.NetworkError;
import com.veldanix.meten_base.net.OnResultListener;
import com.veldanix.youth.model.entity.LessonList;
import com.veldanix.youth.model.entity.lesson.Lesson;
import com.veldanix.youth.network.taskimp.lesson.GetLessonListTaskImp;
import com.veldanix.youth.ui.lesson.details.LessonDetailsActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The student's lessons in order, attended ones ticked; levelId -1 shows every level.
 */
public class LearningMapFragment extends BaseFragment {

    /**
     * Only page 1 is requested, so lessons beyond the first 100 never appear.
     */
    private static final int PAGE_SIZE = 100;

    private GetLessonListTaskImp mTask;

    public static LearningMapFragment newInstance(int levelId) {
        Bundle bundle = new Bundle();
        bundle.putInt("levelId", levelId);
        LearningMapFragment fragment = new LearningMapFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new ListView(inflater.getContext());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ListView listView = (ListView) view;
        // A missing argument falls back to -1, which shows every level.
        int levelId = getArguments().getInt("levelId", -1);
        mTask = new GetLessonListTaskImp();
        mTask.get(1, PAGE_SIZE, new OnResultListener<LessonList>() {
            @Override
            public void onSuccess(LessonList result) {
                List<Lesson> lessons = new ArrayList<>();
                List<String> rows = new ArrayList<>();
                for (Lesson lesson : result.getItems()) {
                    // Any negative levelId skips the filter.
                    if (levelId < 0 || lesson.getLevelId() == levelId) {
                        // Inserting at index 0 reverses the server's order. Both lists are
                        // reversed the same way, so items A, B, C become rows C, B, A, and
                        // position 0 still maps to C.
                        lessons.add(0, lesson);
                        // An attendStatus of 1 gets a tick; any other value gets an empty circle.
                        rows.add(0, (lesson.getAttendStatus() == 1 ? "✓ " : "○ ")
                                + lesson.getLevelName() + "  " + Lesson.getTitle(lesson));
                    }
                }
                listView.setAdapter(new ArrayAdapter<>(view.getContext(), android.R.layout.simple_list_item_1, rows));
                // position indexes lessons directly, which holds only because rows and lessons
                // were filled in lockstep.
                listView.setOnItemClickListener((parent, v, position, id) ->
                        LessonDetailsActivity.quickStart(v.getContext(), lessons.get(position)));
            }

            @Override
            public void onFailure(NetworkError error) {
                // On failure the list stays empty and only a toast shows.
                showToast(error.getMessage());
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels the pending request once the view is gone, because the callback refers to that
        // ListView.
        mTask.cancel();
    }
}
