/*
 * Presenter for a picture-reading question. It reads the media URLs from the page's files once at
 * construction, and finds the reference option for marking. Saving and correcting come from
 * DoExercisePresenter, with answers typed as option lists. It registers itself with the view in
 * the constructor, so the view can call it right after being attached.
 */
package com.veldanix.youth.ui.exercise.exercise.type.pictureread;

import android.text.TextUtils;

import com.veldanix.youth.model.entity.exercise.Option;
import com.veldanix.youth.model.entity.exercise.QuestionFile;
import com.veldanix.youth.model.entity.exercise.QuestionVersionPage;
import com.veldanix.youth.model.exercise.Factory2;
import com.veldanix.youth.ui.exercise.exercise.type.DoExercisePresenter;

import java.util.List;

public class PictureReadPresenter extends DoExercisePresenter<List<Option>> implements PictureReadContract.Presenter {
    private PictureReadContract.View mView;
    private String pictureUrl;
    private String audioUrl;
    private QuestionVersionPage mPage;
    public PictureReadPresenter(PictureReadContract.View view, Factory2 factory, QuestionVersionPage page) {
        super(view, factory);
        mView=view;
        view.setPresenter(this);
        mPage=page;
        // Files of other types are skipped. If two files share a type, the later URL wins. A
        // missing type leaves its URL null.
        for (QuestionFile questionFile:page.getQuestionVersion().getQuestionFiles()){
            // file type 0 is the picture, 2 is the audio
            switch (questionFile.getFileTypes()){
                case 0:
                    pictureUrl=questionFile.getUrl();
                    break;
                case 2:
                    audioUrl=questionFile.getUrl();
                    break;
            }
        }
    }

    @Override
    public String getPictureUrl() {
        return pictureUrl;
    }

    @Override
    public String getAudioUrl() {
        return audioUrl;
    }

    @Override
    public Option getRightOption() {
        // Takes the first reference key and returns the matching entry from the page's options, so
        // the caller gets the displayed option with its value. It returns null when the keys are
        // null or empty, or when no option has that key.
        if (mPage.getQuestionVersion().getReferenceAnswers().getKeys()!=null
                && !mPage.getQuestionVersion().getReferenceAnswers().getKeys().isEmpty()){
            Option option= (Option) mPage.getQuestionVersion().getReferenceAnswers().getKeys().get(0);
            for (Option temp:mPage.getQuestionVersion().getOptions()){
                if (TextUtils.equals(temp.getKey(),option.getKey())){
                    return temp;
                }
            }
        }
        return null;
    }

    @Override
    public void onDestroy() {
        // Clearing the view reference after the base cleanup keeps this presenter from holding a
        // detached fragment.
        super.onDestroy();
        mView=null;
    }
}
