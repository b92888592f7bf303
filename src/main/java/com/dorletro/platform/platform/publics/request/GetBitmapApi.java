/*
 * Downloads a bitmap over HTTP and hands it to a subclass together with the url, document id and
 * page index the caller passed in. Each execute call stores those three values in a concurrent map
 * under the current counter value. It passes that counter to the HTTP library as the request id
 * and then increments the counter. When the callback fires, it uses the id the library returns to
 * look the stored values up again.
 */
package com.dorletro.platform.platform.publics.request;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.syvaNo.http.OkHttpUtils;
import com.syvaNo.http.callback.BitmapCallback;

import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;

public abstract class GetBitmapApi {

    /**
     * Per-instance request counter, starting at 0. Each execute call uses the current value and
     * then adds one, so successive requests on one instance get ids 0, 1, 2 and so on.
     */
    private int mId = 0;
    /**
     * Maps each request id to the values that request was made with; it is created on the first
     * execute call.
     */
    private ConcurrentHashMap<Integer, RequestBitmapInfoModel> mRequestInfoSaveMap;


    public void execute(final String url, final int docId, final int docPageIndex) {
        // A null or empty url returns without calling either hook.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        if (mRequestInfoSaveMap == null) {
            mRequestInfoSaveMap = new ConcurrentHashMap<>();
        }

        //保存请求的id和信息
        RequestBitmapInfoModel requestBitmapInfoModel = new RequestBitmapInfoModel(url, docId,docPageIndex);
        // The entry is stored before the request is sent, so the callback can always find it by
        // id.
        mRequestInfoSaveMap.put(mId,requestBitmapInfoModel);
        //发出请求
        OkHttpUtils
                .get()
                .url(url)
                .id(mId)
                .build()
                .execute(new BitmapCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        //通过id取出当前请求的对象
                        RequestBitmapInfoModel requestBitmapInfoModel = getRequestBitmapInfoModel(id);
                        // A failure whose id has no stored entry is dropped without calling
                        // onGetBitmapFailed.
                        if (requestBitmapInfoModel!= null) {
                            onGetBitmapFailed(requestBitmapInfoModel.url, requestBitmapInfoModel.docId, requestBitmapInfoModel.docPageIndex,e);

                        }
                    }

                    @Override
                    public void onResponse(Bitmap bitmap, int id) {
                        RequestBitmapInfoModel requestBitmapInfoModel = getRequestBitmapInfoModel(id);
                        if (requestBitmapInfoModel!= null) {
                            onGetBitmapSuccess(bitmap, requestBitmapInfoModel.url, requestBitmapInfoModel.docId, requestBitmapInfoModel.docPageIndex);
                        }else{
                            // Unlike the error path, a success with no stored entry is still
                            // reported, with url "" and both ids set to -1.
                            onGetBitmapSuccess(bitmap, "", -1, -1);
                        }
                    }
                });
        // The callback looks up the id it was given by the library, so this later increment does
        // not affect the request just sent.
        mId ++;
    }


    //取出保存的对象数据
    private RequestBitmapInfoModel getRequestBitmapInfoModel(int id){
        // Returns null when no request has been made yet or the id was never stored.
        if (mRequestInfoSaveMap != null && mRequestInfoSaveMap.containsKey(id)) {
            return mRequestInfoSaveMap.get(id);
        }
        return null;
    }
    public abstract void onGetBitmapSuccess(Bitmap bitmap, String url, int docId, int docPageIndex);

    public abstract void onGetBitmapFailed(String url, int docId, int docPageIndex, Exception e);


    private class RequestBitmapInfoModel {

        String url;
        int docId;
        int docPageIndex;

        public RequestBitmapInfoModel(String url, int docId,int docPageIndex) {
            this.url = url;
            this.docId = docId;
            this.docPageIndex = docPageIndex;
        }

    }

}
