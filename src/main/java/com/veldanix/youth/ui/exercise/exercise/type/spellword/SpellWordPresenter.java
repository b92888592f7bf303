/*
 * Turns a question version into the data the spell screen needs: it takes the image and audio URLs
 * from the question files, rewrites every bracketed part of the content into one slot mark, and
 * rebuilds the full answer by putting each reference option back into its slot. The slot-marked
 * content, split into one string per character, becomes the display list, and isRight compares a
 * spelled word with the stored answer.
 */
package com.veldanix.youth.ui.exercise.exercise.type.spellword;

import android.text.TextUtils;

import com.veldanix.youth.model.entity.exercise.Option;
import com.veldanix.youth.model.entity.exercise.QuestionFile;
import com.veldanix.youth.model.entity.exercise.QuestionVersionPage;
import com.veldanix.youth.model.exercise.Factory2;
import com.veldanix.youth.ui.exercise.exercise.type.DoExercisePresenter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 听录音拼写单词-presenter层
 *
 */
public class SpellWordPresenter extends DoExercisePresenter<List<Option>>
        implements SpellWordContract.Presenter{

    private SpellWordContract.View mView;
    private String mImagUrl;//图片地址
    private String mAudioUrl;//音频地址
    private String mAnswer;//答案
    private List<String> mWaitingWords;

    public SpellWordPresenter(SpellWordContract.View view, Factory2 factory, QuestionVersionPage matchQuestionVersionPage){
        super(view,factory);
        mView = view;
        // Registers with the view before any parsing, so the fragment holds this presenter as soon
        // as it is created.
        mView.setPresenter(this);
        java.util.List<QuestionFile> files = matchQuestionVersionPage.getQuestionVersion().getQuestionFiles();
        for(QuestionFile file:files){
            int fileType = file.getFileTypes();
            switch (fileType){
                // File type 0 is kept as the image and 2 as the audio; when several files share a
                // type, the last one wins.
                case 0:
                    mImagUrl = file.getUrl();
                    break;
                case 2:
                    mAudioUrl = file.getUrl();
                    break;
                default:
                    break;
            }
        }
        String content = matchQuestionVersionPage.getQuestionVersion().getContent();
        // Each non-empty bracketed run becomes one SIGN, so "c[a]t" turns into "c_t"; an
        // underscore already in the content also counts as a slot.
        content = content.replaceAll("\\[[^\\]]+\\]",SpellWordContract.SIGN);
        List<Option> options = matchQuestionVersionPage.getQuestionVersion().getReferenceAnswers().getKeys();
        StringBuilder builder = new StringBuilder(content);
        // Each reference option's index is zero based, so index 0 fills the first slot. For
        // example "c_t" with index 0 value "a" gives the answer "cat".
        // Slots are filled from the last to the first so earlier slot positions stay valid.
        List<Option> sortedOptions = new ArrayList<>(options);
        Collections.sort(sortedOptions, new Comparator<Option>() {
            @Override
            public int compare(Option a, Option b) {
                return Integer.compare(b.getIndex(), a.getIndex());
            }
        });
        for(Option option:sortedOptions){
            int index = option.getIndex();
            String value = option.getValue();
            // getFromIndex counts matches from 1, hence index+1; positions come from the unchanged
            // content, which holds because later slots are replaced first.
            int replaceIndex = getFromIndex(content,SpellWordContract.SIGN, index+1);
            // The single SIGN character is replaced by the whole value, which may be longer than
            // one character.
            builder.replace(replaceIndex,replaceIndex+1,value);
        }
        mAnswer = builder.toString().trim();
        mWaitingWords = new ArrayList<>();
        // Every character, SIGN included, becomes one cell of the progress row; the content is
        // trimmed the same way as the answer.
        char[] contentChars = content.trim().toCharArray();
        for(int i=0;i<contentChars.length;i++){
            mWaitingWords.add(String.valueOf(contentChars[i]));
        }
    }

    /**
     * Returns the start of the count-th match of the regex re, counting from 1. The count must not
     * exceed the number of matches, since after a failed find the final start() call throws
     * IllegalStateException.
     */
    public static int getFromIndex(String string, String re, Integer count) {
        Matcher slashMatcher = Pattern.compile(re).matcher(string);
        int index = 0;
        while(slashMatcher.find()) {
            index++;
            if(index == count){
                break;
            }
        }
        return slashMatcher.start();
    }

    @Override
    public String getAnswer() {
        return mAnswer;
    }

    @Override
    public boolean isRight(String result) {
        // An exact, case-sensitive comparison; a null result never equals a non-null answer.
        return TextUtils.equals(result,mAnswer);
    }

    @Override
    public List<String> getWaitingDisplay() {
        return mWaitingWords;
    }

    @Override
    public String getImaUrl() {
        return mImagUrl;
    }

    @Override
    public String getAudioUrl() {
        return mAudioUrl;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mView = null;
    }
}
