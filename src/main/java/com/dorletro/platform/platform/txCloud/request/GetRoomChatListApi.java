/*
 * Requests the chat records of a class between two times and delivers only the list inside the
 * response. execute posts classId, beginTime and endTime to the getRoomChatList endpoint under
 * ApiConfig.TX_CLOUD_DOMIAN. The StringCallback parses the body with the shared Gson into
 * RoomChatListModel and hands its data field to onGetRoomChatListApiResult, which a subclass
 * implements. A request error delivers null, and an empty or null classId sends nothing.
 */
package com.dorletro.platform.platform.txCloud.request;

import android.text.TextUtils;

import com.dorletro.platform.config.ApiConfig;
import com.dorletro.platform.model.RoomChatListModel;
import com.syvaNo.http.OkHttpUtils;
import com.syvaNo.http.callback.StringCallback;
import com.syvaNo.json.GsonInstance;

import java.util.List;

import okhttp3.Call;

public abstract class GetRoomChatListApi {

    public void execute(String classId, long beginTime, long endTime) {
        if (!TextUtils.isEmpty(classId)) {
            OkHttpUtils
                    .post()
                    .url(ApiConfig.TX_CLOUD_DOMIAN+"/cp/cgi-bin/record/getRoomChatList")
                    .addParams("classId", classId)
                    .addParams("beginTime", beginTime)
                    .addParams("endTime", endTime)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // Null reaches the subclass both for errors and, possibly, for a
                            // response whose data field is absent.
                            onGetRoomChatListApiResult(null);
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            if (response != null) {
                                RoomChatListModel roomChatListModel = GsonInstance.getGson().fromJson(response, RoomChatListModel.class);
                                if (roomChatListModel != null) {
                                    // Only the data list is delivered, so other fields of the
                                    // response are not visible to the subclass.
                                    onGetRoomChatListApiResult(roomChatListModel.data);
                                }
                            }
                        }
                    });
        }
    }

    public abstract void onGetRoomChatListApiResult(List<RoomChatListModel.DataBean> data);

}
