/*
 * Shows a classroom's teacher and course details (avatar, name, rating, introductions, grammar
 * points and three tag lists) taken from a ClassroomEnterModel. The model is handed in through
 * setClassroomEnterModel, and init binds the views and fills all of them in one pass. Later,
 * updateCourseInfo and updateTeacherInfo replace the model and refresh only their own half of the
 * screen, plus the word tags, reusing the views that init looked up. Each tag list gets its
 * adapter the first time its labels arrive and afterwards only receives new data.
 */
package com.dorletro.platform.fragment;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorletro.platform.R;
import com.dorletro.platform.adapter.ClassroomIntroductionTagAdapter;
import com.dorletro.platform.fragment.base.BaseFragment;
import com.dorletro.platform.manager.ImageLoadManager;
import com.dorletro.platform.model.ClassroomEnterModel;
import com.dorletro.platform.utils.CustomResUtils;
import com.dorletro.platform.view.RatingBarLinearLayout;
import com.syvaNo.weight.TagFlowLayout;

public class IntroductionFragment extends BaseFragment {

    /**
     * View references assigned by init from mView; the update methods use them directly, so those
     * methods only work after init has run.
     */
    ImageView iv_avater;
    TextView tv_teacher_name;
    RatingBarLinearLayout ratingBarLinearLayout;
    TagFlowLayout tagFlowLayout_teacher;
    TextView tv_introduction_teacher;
    TagFlowLayout tagFlowLayout_classroom;
    TextView tv_introduction_classroom;
    TextView tv_introduction_grammar;
    TagFlowLayout tagFlowLayout_word;
    /**
     * Source of all shown data; each update call replaces it, and a null model or null Info makes
     * the update methods return without touching any view.
     */
    private ClassroomEnterModel mClassroomEnterModel;
    /**
     * Tag adapters, each made the first time its label list is non-null and attached to its
     * TagFlowLayout once; later data goes through setDatas, so the layout keeps the same adapter
     * object.
     */
    private ClassroomIntroductionTagAdapter mcourseTagAdapter;
    private ClassroomIntroductionTagAdapter mWoldTagAdapter;
    private ClassroomIntroductionTagAdapter mTeacherTagAdapter;

    public IntroductionFragment() {
    }

    /**
     * Only stores the model and draws nothing; init reads this field, so it has to be set before
     * init runs for the first fill to happen.
     */
    public void setClassroomEnterModel(ClassroomEnterModel mClassroomEnterModel) {
        this.mClassroomEnterModel = mClassroomEnterModel;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_introduction;
    }

    @Override
    public void init() {
        // Views are looked up before the null-model check, so the update methods can still fill
        // them when no model was given at creation.
        iv_avater = mView.findViewById(R.id.iv_avater);
        tv_teacher_name = mView.findViewById(R.id.tv_teacher_name);
        ratingBarLinearLayout = mView.findViewById(R.id.ratingBarLinearLayout);
        tagFlowLayout_teacher = mView.findViewById(R.id.tagFlowLayout_teacher);
        tv_introduction_teacher = mView.findViewById(R.id.tv_introduction_teacher);
        tagFlowLayout_classroom = mView.findViewById(R.id.tagFlowLayout_classroom);
        tv_introduction_classroom = mView.findViewById(R.id.tv_introduction_classroom);
        tv_introduction_grammar = mView.findViewById(R.id.tv_introduction_grammar);
        tagFlowLayout_word = mView.findViewById(R.id.tagFlowLayout_word);
        if (mClassroomEnterModel == null) {
            return;
        }
        // Without Info only the avatar gets the default image; every other view keeps what the
        // layout defines.
        if (mClassroomEnterModel.Info != null) {
            ImageLoadManager.loadCircleImage(mClassroomEnterModel.Info.TeacherPhoto, iv_avater, CustomResUtils.getDefaultAvaterResId());
            tv_teacher_name.setText(mClassroomEnterModel.Info.TeacherEName);
            // A null score leaves the rating bar at its previous value instead of resetting it.
            if (mClassroomEnterModel.Info.TeacherAverageScore != null) {
                ratingBarLinearLayout.setRating(mClassroomEnterModel.Info.TeacherAverageScore);
            }
            tv_introduction_teacher.setText(mClassroomEnterModel.Info.TeacherIntroduction);
            // Null or empty course text is skipped, so an earlier introduction stays on screen.
            if (!TextUtils.isEmpty(mClassroomEnterModel.Info.CourseIntroduction)) {
                tv_introduction_classroom.setText(mClassroomEnterModel.Info.CourseIntroduction);
            }
            if (mClassroomEnterModel.Info.CourseGrammar != null) {
                // Joins grammar items one per line, each followed by a newline, so items a and b
                // give a, newline, b, newline. An empty list gives an empty string, and a list
                // holding one null gives null followed by newline, because string concatenation
                // writes null as the word null; both cases leave the text view unchanged.
                StringBuffer stringBuffer = new StringBuffer();
                for (int i = 0; i < mClassroomEnterModel.Info.CourseGrammar.size(); i++) {
                    stringBuffer.append(mClassroomEnterModel.Info.CourseGrammar.get(i) + "\n");
                }
                if (!TextUtils.isEmpty(stringBuffer.toString()) && !stringBuffer.toString().equals("null\n")) {
                    tv_introduction_grammar.setText(stringBuffer);
                }
            }
            if (mClassroomEnterModel.Info.TeacherLabels != null) {
                // Null teacher labels leave the old tags in place; the teacher tag layout's
                // visibility is never changed here.
                if (mTeacherTagAdapter == null) {
                    mTeacherTagAdapter = new ClassroomIntroductionTagAdapter(getContext(), mClassroomEnterModel.Info.TeacherLabels);
                    tagFlowLayout_teacher.setAdapter(mTeacherTagAdapter);
                } else {
                    mTeacherTagAdapter.setDatas(mClassroomEnterModel.Info.TeacherLabels);
                }
            }
            // Only the course tag layout is hidden when its labels are missing; the teacher and
            // word tag layouts keep their visibility.
            if (mClassroomEnterModel.Info.CourseLabels != null) {
                if (mcourseTagAdapter == null) {
                    mcourseTagAdapter = new ClassroomIntroductionTagAdapter(getContext(), mClassroomEnterModel.Info.CourseLabels);
                    tagFlowLayout_classroom.setAdapter(mcourseTagAdapter);
                } else {
                    mcourseTagAdapter.setDatas(mClassroomEnterModel.Info.CourseLabels);
                }
                tagFlowLayout_classroom.setVisibility(View.VISIBLE);
            } else {
                tagFlowLayout_classroom.setVisibility(View.GONE);
            }
            if (mClassroomEnterModel.Info.Words != null) {
                if (mWoldTagAdapter == null) {
                    mWoldTagAdapter = new ClassroomIntroductionTagAdapter(getContext(), mClassroomEnterModel.Info.Words);
                    tagFlowLayout_word.setAdapter(mWoldTagAdapter);
                } else {
                    mWoldTagAdapter.setDatas(mClassroomEnterModel.Info.Words);
                }
            }
        } else {
            iv_avater.setImageResource(CustomResUtils.getDefaultAvaterResId());
        }
    }


    /**
     * Index 0 is the left entry of the left, top, right, bottom array that getCompoundDrawables
     * returns; it is cast to GradientDrawable so setColor can replace its fill color.
     */
    private void changeTagThemeColor(TextView view, int color) {
        //修改TextView左侧drawable的背景色
        Drawable[] compoundDrawables = view.getCompoundDrawables();
        if (compoundDrawables != null && compoundDrawables.length > 0) {
            GradientDrawable drawable = (GradientDrawable) compoundDrawables[0];
            drawable.setColor(color);
        }
    }

    /**
     * Refreshes grammar, course tags, course introduction and word tags from the new model with
     * the same rules as init, leaving the teacher views alone. The model field is replaced even
     * when the method then returns early on a null model or Info.
     */
    public void updateCourseInfo(ClassroomEnterModel classroomEnterModel) {
        mClassroomEnterModel = classroomEnterModel;

        if (mClassroomEnterModel == null || mClassroomEnterModel.Info == null) {
            return;
        }

        if (mClassroomEnterModel.Info.CourseGrammar != null) {
            StringBuffer stringBuffer = new StringBuffer();
            for (int i = 0; i < mClassroomEnterModel.Info.CourseGrammar.size(); i++) {
                stringBuffer.append(mClassroomEnterModel.Info.CourseGrammar.get(i) + "\n");
            }
            if (!TextUtils.isEmpty(stringBuffer.toString()) && !stringBuffer.toString().equals("null\n")) {
                tv_introduction_grammar.setText(stringBuffer);
            }
        }
        if (mClassroomEnterModel.Info.CourseLabels != null) {
            if (mcourseTagAdapter == null) {
                mcourseTagAdapter = new ClassroomIntroductionTagAdapter(getContext(), mClassroomEnterModel.Info.CourseLabels);
                tagFlowLayout_classroom.setAdapter(mcourseTagAdapter);
            } else {
                mcourseTagAdapter.setDatas(mClassroomEnterModel.Info.CourseLabels);
            }
            tagFlowLayout_classroom.setVisibility(View.VISIBLE);
        } else {
            tagFlowLayout_classroom.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(mClassroomEnterModel.Info.CourseIntroduction)) {
            tv_introduction_classroom.setText(mClassroomEnterModel.Info.CourseIntroduction);
        }
        if (mClassroomEnterModel.Info.Words != null) {
            if (mWoldTagAdapter == null) {
                mWoldTagAdapter = new ClassroomIntroductionTagAdapter(getContext(), mClassroomEnterModel.Info.Words);
                tagFlowLayout_word.setAdapter(mWoldTagAdapter);
            } else {
                mWoldTagAdapter.setDatas(mClassroomEnterModel.Info.Words);
            }
        }
    }

    /**
     * Refreshes the teacher's rating, avatar, name, introduction and tags, and also the word tags,
     * leaving the course views alone. Name and teacher introduction are set even when null or
     * empty, which clears earlier text, unlike the course introduction.
     */
    public void updateTeacherInfo(ClassroomEnterModel classroomEnterModel) {
        mClassroomEnterModel = classroomEnterModel;
        if (mClassroomEnterModel == null || mClassroomEnterModel.Info == null) {
            return;
        }
        if (mClassroomEnterModel.Info.TeacherAverageScore != null) {
            ratingBarLinearLayout.setRating(mClassroomEnterModel.Info.TeacherAverageScore);
        }
        ImageLoadManager.loadCircleImage(mClassroomEnterModel.Info.TeacherPhoto, iv_avater, CustomResUtils.getDefaultAvaterResId());
        tv_teacher_name.setText(mClassroomEnterModel.Info.TeacherEName);
        tv_introduction_teacher.setText(mClassroomEnterModel.Info.TeacherIntroduction);
        if (mClassroomEnterModel.Info.TeacherLabels != null) {
            if (mTeacherTagAdapter == null) {
                mTeacherTagAdapter = new ClassroomIntroductionTagAdapter(getContext(), mClassroomEnterModel.Info.TeacherLabels);
                tagFlowLayout_teacher.setAdapter(mTeacherTagAdapter);
            } else {
                mTeacherTagAdapter.setDatas(mClassroomEnterModel.Info.TeacherLabels);
            }
        }
        if (mClassroomEnterModel.Info.Words != null) {
            if (mWoldTagAdapter == null) {
                mWoldTagAdapter = new ClassroomIntroductionTagAdapter(getContext(), mClassroomEnterModel.Info.Words);
                tagFlowLayout_word.setAdapter(mWoldTagAdapter);
            } else {
                mWoldTagAdapter.setDatas(mClassroomEnterModel.Info.Words);
            }
        }
    }
}
