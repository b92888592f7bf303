/*
 * Lets the classroom logic drive the chat panel. It covers loading history and adding messages,
 * showing gag states for this user and for everyone, patching sender avatars and clearing the
 * list. It also reads back whether chat is enabled and which views hold the list and the send bar.
 */
package com.dorletro.platform.callback;

import android.view.View;

import com.dorletro.platform.model.ChatMsgModel;
import com.dorletro.platform.model.GapTypeEnum;
import com.dorletro.platform.model.UserAvaterAndGenderModel;

import java.util.List;

/**
 * The classroom's chat list: history, incoming messages and gag state.
 */
public interface IClassroomChatCallback {

    void onInitHistoryDatas(List<ChatMsgModel> chatMsgModelList);

    void onMsgReceived(ChatMsgModel model, boolean needScroll);

    void onGagMsgSendMyself(ChatMsgModel model);

    void onChatGagMyself(boolean disable, GapTypeEnum gapTypeEnum);

    void onChatGagAll(boolean isGaged, GapTypeEnum gapTypeEnum);

    void onSetAvaterAndGender(String uid, UserAvaterAndGenderModel userAvaterAndGenderModel);

    void onCleanAllData();

    boolean onGetChatEnableByUI();

    View onGetChatListView();

    View onGetSendMessageLinearLayout();
}
