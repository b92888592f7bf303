/*
 * Feeds the right column of picture cards to a RecyclerView on top of CardAdapter. It mirrors
 * LeftAdapter but loads each option's value as an image. Backgrounds go on the whole item view
 * rather than on a child, and judged cards use their own line drawables.
 */
package com.veldanix.youth.ui.exercise.exercise.type.line;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.veldanix.youth.R;
import com.veldanix.youth.model.entity.exercise.Option;

import java.util.List;

class RightAdapter extends CardAdapter {
    private Context mContext;
    /**
     * Built once from a dimension resource and reused for every image load, so all pictures share
     * the same corner radius.
     */
    RoundedCorners corners;
    public RightAdapter(Context context) {
        mContext = context;
        corners = new RoundedCorners(
                context.getResources().getDimensionPixelOffset(R.dimen.exercise_line_type));
    }

    /**
     * Keeps only options whose position is exactly right, in source order; options with any other
     * position appear in neither adapter.
     */
    public void setData(List<Option> options) {
        for (int i = 0; i < options.size(); i++) {
            Option matchingRight = options.get(i);
            if (TextUtils.equals(matchingRight.getPosition(), "right")) {
                Item item = new Item(matchingRight);
                items.add(item);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    View getView(ViewGroup parent) {
        return LayoutInflater.from(mContext).inflate(R.layout.item_exercise_line_right, parent, false);
    }

    @Override
    Item getItem(int position) {
        return items.get(position);
    }

    @Override
    boolean isComplete() {
        // True only when every item is in use; an empty list returns true.
        for (Item item : items) {
            if (item.isUse == false) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull CardViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        Item item = getItem(position);
        ImageView mImageView = holder.itemView.findViewById(R.id.iv_pic);

        // Glide shows the placeholder drawable until the image named by the option value loads,
        // and applies the rounded-corner transform.
        Glide.with(mImageView)
                .load(item.value.getValue())
                .transform(corners)
                .placeholder(R.drawable.image_picture)
                .into(mImageView);

        // Uses the same state rules as LeftAdapter: free cards show picked or default, and used
        // cards show wrong for type 1, right for type 2 and the plain pick background otherwise.
        if (item.isUse == false) {
            if (position == getPickPosition()) {
                holder.itemView.setBackgroundResource(R.drawable.bg_exercise_line_pick);
            } else {
                holder.itemView.setBackgroundResource(R.drawable.bg_exercise_line_default);
            }
        } else {
                switch (item.type) {
                    case 1:
                        holder.itemView.setBackgroundResource(R.drawable.bg_exercise_line_pick_wrong);
                        break;
                    case 2:
                        holder.itemView.setBackgroundResource(R.drawable.bg_exercise_line_pick_right);
                        break;
                    default:
                        holder.itemView.setBackgroundResource(R.drawable.bg_exercise_line_pick);
                }

        }
    }
}
