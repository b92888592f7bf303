/*
 * Supplies the listening exercise's media and answer handling. It extends the shared exercise
 * presenter with List<Option> answers, registers itself with the view in its constructor, and
 * picks the audio and picture URLs out of the page's question files once, at construction.
 */
package com.veldanix.youth.ui.exercise.exercise.type.listener;

import com.veldanix.youth.model.entity.exercise.Option;
import com.veldanix.youth.model.entity.exercise.QuestionFile;
import com.veldanix.youth.model.entity.exercise.QuestionVersionPage;
import com.veldanix.youth.model.exercise.Factory2;
import com.veldanix.youth.ui.exercise.exercise.type.DoExercisePresenter;

import java.util.List;

public class ListenerPicturePresenter extends DoExercisePresenter<List<Option>>
        implements ListenerPictureContract.Presenter {


    private ListenerPictureContract.View mView;
    private String audioUrl;
    private String pictureUrl;

    public ListenerPicturePresenter(ListenerPictureContract.View view, Factory2 answerFactory,
                                    QuestionVersionPage page) {
        super(view, answerFactory);
        this.mView = view;
        view.setPresenter(this);

        // Files of other types are ignored; a later file of the same type overwrites an earlier
        // one, and with no such file the URL stays null and is passed on to the child fragment as
        // null.
        for (QuestionFile questionFile : page.getQuestionVersion().getQuestionFiles()) {
            int fileTypes = questionFile.getFileTypes();
            switch (fileTypes) {
                // audio file
                case 2:
                    audioUrl = questionFile.getUrl();
                    break;
                // picture file
                case 0:
                    pictureUrl = questionFile.getUrl();
                    break;
            }
        }


    }


    @Override
    public String getAudioUrl() {
        return audioUrl;
    }

    @Override
    public String getPicUrl() {
        return pictureUrl;
    }


    @Override
    public void onDestroy() {
        // The view reference is cleared before the shared teardown runs.
        mView = null;
        super.onDestroy();
    }

}
