/*
 * Keeps its own copy of the classmates and keeps the list shown by the base CommonAdapter in step
 * with it. Each change looks a user up by userId and edits or replaces that model. Hand-up,
 * microphone, add and remove then go through sortAndRefresh, which can move rows when auto sort is
 * on. Draw, avatar and gender changes only call notifyDataSetChanged, so rows stay where they are.
 * convert binds one row from one model.
 */
package com.dorletro.platform.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.dorletro.platform.R;
import com.dorletro.platform.manager.ImageLoadManager;
import com.dorletro.platform.model.ClassmateListSortWeightEnum;
import com.dorletro.platform.model.ClassmateModel;
import com.dorletro.platform.model.GenderEnum;
import com.dorletro.platform.model.IdentityEnum;
import com.dorletro.platform.model.UserAvaterAndGenderModel;
import com.dorletro.platform.utils.CustomResUtils;
import com.dorletro.platform.view.GenderIconView;
import com.syvaNo.adapter.base.recyclerview.CommonAdapter;
import com.syvaNo.adapter.base.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The classmates list: identity, avatar, gender, and the hand-up, mic and draw states of each user.
 * With auto sort on, each change re-sorts by ClassmateListSortWeightEnum.
 */
public class ClassroomClassmateAdapter extends CommonAdapter<ClassmateModel> {

    /**
     * A private copy of the list given to setData, so the caller's list is never reordered.
     * getAllData returns this copy itself, not a new one, so edits to what it returns change the
     * adapter's data.
     */
    private List<ClassmateModel> mDatas;
    private final boolean mAutoSortEnable;

    public ClassroomClassmateAdapter(Context context, List<ClassmateModel> datas, boolean autoSortEnable) {
        // The base adapter gets null here and receives the real list from setData just below.
        // mAutoSortEnable must be assigned first, because sortAndRefresh reads it.
        super(context, R.layout.item_classmate, null);
        mAutoSortEnable = autoSortEnable;
        setData(datas);
    }

    @Override
    public void setData(List<ClassmateModel> datas) {
        // A null argument becomes an empty list, so later lookups and adds never meet null.
        mDatas = datas == null ? new ArrayList<ClassmateModel>() : new ArrayList<>(datas);
        sortAndRefresh();
    }

    public List<ClassmateModel> getAllData() {
        return mDatas;
    }

    private void sortAndRefresh() {
        if (mAutoSortEnable) {
            for (ClassmateModel model : mDatas) {
                // Weights are recomputed for every model before sorting, so each weight reflects
                // the model's current hand-up, microphone and other fields rather than its state
                // at the last sort.
                model.weights = ClassmateListSortWeightEnum.getClassmateListSortWeightEnum(model);
            }
            Collections.sort(mDatas, new Comparator<ClassmateModel>() {
                @Override
                public int compare(ClassmateModel o1, ClassmateModel o2) {
                    // Ascending by weight: a model of weight 1 sorts before one of weight 3, since
                    // 1 - 3 = -2. Collections.sort is stable, so users of equal weight keep their
                    // current relative order.
                    return o1.weights.getWeight() - o2.weights.getWeight();
                }
            });
        }
        super.setData(mDatas);
    }

    /**
     * Linear search for the first model whose non-null userId equals the given id. A null userId
     * argument matches nothing, because equals(null) is false.
     */
    private ClassmateModel find(String userId) {
        for (ClassmateModel model : mDatas) {
            if (model.userId != null && model.userId.equals(userId)) {
                return model;
            }
        }
        return null;
    }

    public void onAddUser(ClassmateModel model) {
        if (model == null) {
            return;
        }
        // Replacing an existing entry with the same userId keeps a user who is added twice down to
        // one row. The new model is appended and then placed by the sort.
        ClassmateModel old = find(model.userId);
        if (old != null) {
            mDatas.remove(old);
        }
        mDatas.add(model);
        sortAndRefresh();
    }

    public void onRemoveUser(String userId) {
        ClassmateModel model = find(userId);
        if (model != null) {
            mDatas.remove(model);
            sortAndRefresh();
        }
    }

    /**
     * Applies the hand-up flag carried by the given model to the entry already in the list, which
     * may be a different object with the same userId.
     */
    public void onHandup(ClassmateModel userModel) {
        if (userModel != null) {
            onHandUp(userModel.userId, userModel.isHandUp);
        }
    }

    public void onHandUp(String userId, boolean isHandUp) {
        ClassmateModel model = find(userId);
        if (model != null) {
            model.isHandUp = isHandUp;
            sortAndRefresh();
        }
    }

    public void onMicrophone(String userId, boolean isMic) {
        ClassmateModel model = find(userId);
        if (model != null) {
            model.isMic = isMic;
            sortAndRefresh();
        }
    }

    public void onDraw(String userId, boolean isDraw) {
        ClassmateModel model = find(userId);
        if (model != null) {
            model.isDraw = isDraw;
            // Draw state skips sortAndRefresh, so changing it never reorders rows.
            notifyDataSetChanged();
        }
    }

    public void onSetAvaterAndGender(String userId, UserAvaterAndGenderModel avaterAndGender) {
        ClassmateModel model = find(userId);
        if (model != null && avaterAndGender != null) {
            model.avater = avaterAndGender.Photo;
            model.gender = GenderEnum.getGenderEnum(avaterAndGender.SexType);
            notifyDataSetChanged();
        }
    }

    @Override
    protected void convert(ViewHolder holder, ClassmateModel model, int position) {
        ImageLoadManager.loadCircleImage(model.avater, (ImageView) holder.getView(R.id.iv_avater), CustomResUtils.getDefaultAvaterResId());
        holder.setText(R.id.tv_name, model.userName);
        View identity = holder.getView(R.id.tv_identity);
        if (model.identity == IdentityEnum.TEACHER) {
            identity.setVisibility(View.VISIBLE);
            holder.setText(R.id.tv_identity, mContext.getString(R.string.teacher));
            identity.setBackgroundResource(R.drawable.bg_classmate_identity_teacher);
        } else if (model.identity == IdentityEnum.ASSISTANT) {
            identity.setVisibility(View.VISIBLE);
            holder.setText(R.id.tv_identity, mContext.getString(R.string.assistant));
            identity.setBackgroundResource(R.drawable.bg_classmate_identity_assistant);
        } else {
            identity.setVisibility(View.GONE);
        }
        GenderIconView gender = holder.getView(R.id.tv_gender);
        // Every visibility in this method is set both ways because holders are reused for other
        // rows; a null gender hides the icon.
        gender.setVisibility(model.gender == null ? View.GONE : View.VISIBLE);
        if (model.gender != null) {
            gender.setGender(model.gender);
        }
        holder.getView(R.id.tv_handup).setVisibility(model.isHandUp ? View.VISIBLE : View.GONE);
        holder.getView(R.id.tv_microphone).setVisibility(model.isMic ? View.VISIBLE : View.GONE);
        holder.getView(R.id.tv_draw).setVisibility(model.isDraw ? View.VISIBLE : View.GONE);
    }
}
