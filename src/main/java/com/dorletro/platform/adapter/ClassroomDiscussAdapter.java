/*
 * Holds chat messages for a RecyclerView. setDatas replaces the list, addData2Last appends one
 * message and notifies only its row, and onSetAvaterAndGender patches every message from one
 * sender and redraws those rows. onBindViewHolder fills a row and passes the message through
 * showAt before EmojiUtil parses faces. showAt turns mention placeholders into @names and escaped
 * braces into plain ones.
 */
package com.dorletro.platform.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorletro.platform.R;
import com.dorletro.platform.callback.IAvaterLongClickListener;
import com.dorletro.platform.manager.ImageLoadManager;
import com.dorletro.platform.model.ChatMsgModel;
import com.dorletro.platform.model.ClassmateModel;
import com.dorletro.platform.model.GenderEnum;
import com.dorletro.platform.model.IdentityEnum;
import com.dorletro.platform.model.UserAvaterAndGenderModel;
import com.dorletro.platform.utils.CustomResUtils;
import com.dorletro.platform.utils.EmojiUtil;
import com.dorletro.platform.view.GenderIconView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The chat list: avatar, name, identity and time of each sender over the message with its emoji.
 * A long press on another user's avatar hands that user to the @ listener.
 */
public class ClassroomDiscussAdapter extends RecyclerView.Adapter<ClassroomDiscussAdapter.Holder> {

    /** An escaped brace, or the {i} that stands for the i-th mentioned user. */
    private static final Pattern AT_OR_BRACE = Pattern.compile("\\\\([{}])|\\{(\\d{1,9})\\}");

    private final Context mContext;
    private final int mPlatformType;
    /**
     * The list passed to setDatas is kept, not copied, so it is shared with the caller;
     * addData2Last appends to that same list.
     */
    private List<ChatMsgModel> mDatas;
    private IAvaterLongClickListener mIAvaterLongClickListener;

    public ClassroomDiscussAdapter(Context context, int platformType, List<ChatMsgModel> datas) {
        mContext = context;
        mPlatformType = platformType;
        setDatas(datas);
    }

    public void setIAvaterLongClickListener(IAvaterLongClickListener listener) {
        mIAvaterLongClickListener = listener;
    }

    public void setDatas(List<ChatMsgModel> datas) {
        // A null argument becomes an empty list, so getItemCount and addData2Last work before any
        // data arrives.
        mDatas = datas == null ? new ArrayList<ChatMsgModel>() : datas;
        notifyDataSetChanged();
    }

    public void addData2Last(ChatMsgModel model) {
        mDatas.add(model);
        // The new message is last, so its position is size minus one; with 4 earlier messages it
        // lands at 4.
        notifyItemInserted(mDatas.size() - 1);
    }

    public void onSetAvaterAndGender(String userId, UserAvaterAndGenderModel avaterAndGender) {
        if (avaterAndGender == null) {
            return;
        }
        for (int i = 0; i < mDatas.size(); i++) {
            ChatMsgModel model = mDatas.get(i);
            // Every message is checked, since one sender can have many. Each match is redrawn on
            // its own, and a null userId matches nothing.
            if (userId != null && userId.equals(model.fromId)) {
                model.avater = avaterAndGender.Photo;
                model.gender = GenderEnum.getGenderEnum(avaterAndGender.SexType);
                notifyItemChanged(i);
            }
        }
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public long getItemId(int position) {
        // The id follows the message object's identity rather than its position, so the same
        // object keeps its id when rows shift.
        return System.identityHashCode(mDatas.get(position));
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(mContext).inflate(R.layout.item_discuss, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final ChatMsgModel model = mDatas.get(position);
        ImageLoadManager.loadCircleImage(model.avater, holder.ivAvater, CustomResUtils.getDefaultAvaterResId());
        holder.tvName.setText(model.userName);
        holder.tvTime.setText(model.time);
        if (model.identity == IdentityEnum.TEACHER || model.identity == IdentityEnum.ASSISTANT) {
            holder.tvIdentity.setVisibility(View.VISIBLE);
            holder.tvIdentity.setText(model.identity == IdentityEnum.TEACHER ? R.string.teacher : R.string.assistant);
            holder.tvIdentity.setBackgroundResource(model.identity == IdentityEnum.TEACHER
                    ? R.drawable.bg_classmate_identity_teacher : R.drawable.bg_classmate_identity_assistant);
        } else {
            holder.tvIdentity.setVisibility(View.GONE);
        }
        holder.tvGender.setVisibility(model.gender == null ? View.GONE : View.VISIBLE);
        if (model.gender != null) {
            holder.tvGender.setGender(model.gender);
        }
        // A null msg shows an empty text, because showAt cannot match on null. Emoji parsing runs
        // on the text after @names and braces have been substituted.
        holder.tvMsg.setText(model.msg == null ? "" : EmojiUtil.parseFaceMsg(mPlatformType, mContext, new SpannableString(showAt(model)), 0));
        // A new listener on each bind captures this row's model, so a recycled holder answers for
        // the message it now shows.
        holder.ivAvater.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning false leaves the long press unconsumed when no listener is set or the
                // message is the user's own.
                if (mIAvaterLongClickListener == null || model.isSelf) {
                    return false;
                }
                // Builds a fresh ClassmateModel from the sender fields stored on the message, so
                // the listener gets the sender without a list lookup.
                mIAvaterLongClickListener.onLongClick(new ClassmateModel.ClassmateModelBuilder().userId(model.fromId)
                        .userName(model.userName).identity(model.identity).gender(model.gender).avater(model.avater).build());
                return true;
            }
        });
    }

    /**
     * The message as sent: each {i} shown as @ and the name of the i-th user in us, and the escaped
     * braces the user typed (\{ and \}) as plain braces.
     */
    private static String showAt(ChatMsgModel model) {
        // In the pattern, group 1 is the brace after a backslash and group 2 is the digits of a
        // {i} placeholder.
        Matcher matcher = AT_OR_BRACE.matcher(model.msg);
        StringBuffer shown = new StringBuffer();
        while (matcher.find()) {
            // For "\{" the text is "{"; for "{1}" it starts as the whole match "{1}".
            String text = matcher.group(1) != null ? matcher.group(1) : matcher.group();
            // Only an index inside us is replaced. With us holding one user named x, "hi {0}
            // \{a\}" becomes "hi @x {a}", while "{5}" stays as typed. At most nine digits always
            // fit in an int, so parseInt cannot overflow.
            if (matcher.group(2) != null && model.us != null && Integer.parseInt(matcher.group(2)) < model.us.size()) {
                text = "@" + model.us.get(Integer.parseInt(matcher.group(2))).name;
            }
            // quoteReplacement keeps any $ or backslash in a name or brace literal; otherwise
            // appendReplacement would read them as group references.
            matcher.appendReplacement(shown, Matcher.quoteReplacement(text));
        }
        // Copies the text after the last match, or the whole message when nothing matched.
        matcher.appendTail(shown);
        return shown.toString();
    }

    /**
     * Holds each row's views, looked up once when the row is created, so binding never searches
     * the layout again.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final ImageView ivAvater;
        final TextView tvName;
        final TextView tvIdentity;
        final GenderIconView tvGender;
        final TextView tvTime;
        final TextView tvMsg;

        Holder(View itemView) {
            super(itemView);
            ivAvater = itemView.findViewById(R.id.iv_avater);
            tvName = itemView.findViewById(R.id.tv_name);
            tvIdentity = itemView.findViewById(R.id.tv_identity);
            tvGender = itemView.findViewById(R.id.tv_gender);
            tvTime = itemView.findViewById(R.id.tv_time);
            tvMsg = itemView.findViewById(R.id.tv_msg);
        }
    }
}
