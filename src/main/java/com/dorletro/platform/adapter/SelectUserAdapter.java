/*
 * Binds a list of classmates to selectable rows that show an avatar, a name, an identity badge and
 * a gender icon. The adapter base class calls convert once per visible row, and each call fills
 * the row from one ClassmateModel. A row whose userId is "all" stands for everyone: it shows a
 * shared label and an at-icon in place of an avatar. The at-icon can be replaced through the
 * shared ResConfig platform UI model. Rows are enlarged only when the host context is
 * ClassroomTableActivity.
 */
package com.dorletro.platform.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorletro.platform.R;
import com.dorletro.platform.activity.ClassroomTableActivity;
import com.dorletro.platform.config.ResConfig;
import com.dorletro.platform.manager.ImageLoadManager;
import com.dorletro.platform.model.ClassmateModel;
import com.dorletro.platform.model.IdentityEnum;
import com.dorletro.platform.utils.CustomResUtils;
import com.dorletro.platform.view.GenderIconView;
import com.syvaNo.adapter.base.recyclerview.CommonAdapter;
import com.syvaNo.adapter.base.recyclerview.base.ViewHolder;
import com.syvaNo.util.SizeUtils;

import java.util.List;

public class SelectUserAdapter extends CommonAdapter<ClassmateModel> {
    public SelectUserAdapter(Context context, List<ClassmateModel> list) {
        super(context, R.layout.item_select_user, list);
    }

    @Override
    public void convert(ViewHolder holder, ClassmateModel model, int position) {
        // Null entries are skipped, and none of the row's views are touched.
        if(model == null) return ;
        ImageView ivAvater = holder.getView(R.id.iv_avater);
        TextView tvName = holder.getView(R.id.tv_name);
        // The resizing depends only on the context, so it applies to every row of this adapter.
        // The pixel size goes through px2sp because TextView.setTextSize(float) reads its argument
        // as sp.
        if(mContext instanceof ClassroomTableActivity){
            ViewGroup.LayoutParams params = ivAvater.getLayoutParams();
            params.width = mContext.getResources().getDimensionPixelOffset(R.dimen.x80);
            params.height = mContext.getResources().getDimensionPixelOffset(R.dimen.x80);
            ivAvater.setLayoutParams(params);
            tvName.setTextSize(SizeUtils.px2sp(mContext.getResources().getDimensionPixelOffset(R.dimen.x26)));
        }
        // The default avatar resource from CustomResUtils is passed along as the fallback image.
        ImageLoadManager.loadCircleImage(model.avater, (ImageView) holder.getView(R.id.iv_avater), CustomResUtils.getDefaultAvaterResId());
        // The "all" test ignores case, so "ALL" also gets the localized all_people label in place
        // of userName.
        holder.setText(R.id.tv_name, "all".equalsIgnoreCase(model.userId) ? mContext.getResources().getString(R.string.all_people) : model.userName);
        if (model.identity == IdentityEnum.TEACHER) {
            holder.getView(R.id.tv_identity).setVisibility(View.VISIBLE);
            holder.setText(R.id.tv_identity, mContext.getResources().getString(R.string.teacher));
            holder.getView(R.id.tv_identity).setBackground(mContext.getResources().getDrawable(R.drawable.bg_classmate_identity_teacher));
        }else if(model.identity == IdentityEnum.ASSISTANT){
            holder.getView(R.id.tv_identity).setVisibility(View.VISIBLE);
            holder.setText(R.id.tv_identity, mContext.getResources().getString(R.string.assistant));
            holder.getView(R.id.tv_identity).setBackground(mContext.getResources().getDrawable(R.drawable.bg_classmate_identity_assistant));
        }else{
            holder.getView(R.id.tv_identity).setVisibility(View.GONE);
            holder.setText(R.id.tv_identity, "");
        }

        // This load is issued after the avatar load above, on the same ImageView.
        if("all".equalsIgnoreCase(model.userId)){
            int atResId = R.drawable.ic_at;
            // The custom at-icon is used only when a platform UI model has been set and its
            // atResId is not -1. Otherwise ic_at is used.
            if(ResConfig.getInstance().platformUIModel != null && -1 != ResConfig.getInstance().platformUIModel.atResId){
                atResId = ResConfig.getInstance().platformUIModel.atResId;
            }
            ImageLoadManager.loadImage(atResId, (ImageView) holder.getView(R.id.iv_avater));
        }

        // Setting GONE when gender is null keeps a recycled row from showing the gender of a
        // previous item.
        if(model.gender != null){
            holder.getView(R.id.tv_gender).setVisibility(View.VISIBLE);
            ((GenderIconView) holder.getView(R.id.tv_gender)).setGender(model.gender);
        }else{
            holder.getView(R.id.tv_gender).setVisibility(View.GONE);
        }
    }
}
