/*
 * Loads album data for the play screen and reports it to its view. The constructor registers
 * itself with the view through setPresenter, so creating it is enough to wire both sides. random
 * and getAlbum each create their network task on first use, reuse it afterwards, and forward
 * success or failure to the view only while mView is set. onDestroy clears mView and cancels both
 * tasks.
 */
package com.veldanix.youth.ui.music.play;

import com.veldanix.meten_base.net.NetworkError;
import com.veldanix.meten_base.net.OnResultListener;
import com.veldanix.youth.model.TwoCouple;
import com.veldanix.youth.model.entity.Audio;
import com.veldanix.youth.model.entity.album.Album;
import com.veldanix.youth.network.task.album.GetAlbumByAudioTask;
import com.veldanix.youth.network.task.album.RandomTask;
import com.veldanix.youth.network.taskimp.album.GetAlbumByAudioTaskImp;
import com.veldanix.youth.network.taskimp.album.RandomListenerTask;

public class PlayMusicPresenter implements PlayMusicContract.Presenter {

    private PlayMusicContract.View mView;

    private GetAlbumByAudioTask mGetAlbumTask;

    private RandomTask mRandomTask;

    public PlayMusicPresenter(PlayMusicContract.View mView) {
        this.mView = mView;
        this.mView.setPresenter(this);
    }

    @Override
    public boolean albumIsExist(int audioId,Album album) {
        if(album == null || album.getAuditions() == null
                || album.getAuditions().isEmpty()){
            return false;
        }
        boolean isExist = false;
        for (Audio audio : album.getAuditions()) {
            if(audioId == audio.getId()){
                isExist = true;
                break;
            }
        }
        return isExist;
    }

    @Override
    public void random() {
        if(mRandomTask == null){
            mRandomTask = new RandomListenerTask();
        }
        // valueA is the audio and valueB its album. Both go to the two-argument getAlbumSucceed so
        // the view plays that audio.
        mRandomTask.random(new OnResultListener<TwoCouple<Audio, Album>>() {
            @Override
            public void onSuccess(TwoCouple<Audio, Album> result) {
                if(mView != null){
                    // The mView check drops results that arrive after onDestroy.
                    mView.getAlbumSucceed(result.valueA,result.valueB);
                }
            }

            @Override
            public void onFailure(NetworkError networkError) {
                if(mView != null){
                    mView.getAlbumFailure(networkError.getMessage());
                }
            }
        });
    }

    @Override
    public void getAlbum(int audioId) {
        if(mGetAlbumTask == null){
            mGetAlbumTask = new GetAlbumByAudioTaskImp();
        }
        // A successful lookup can still deliver a null album, which the view shows as an empty
        // state with a retry.
        mGetAlbumTask.get(audioId, new OnResultListener<Album>() {
            @Override
            public void onSuccess(Album album) {
                if(mView != null){
                    mView.getAlbumSucceed(album);
                }
            }

            @Override
            public void onFailure(NetworkError networkError) {
                if(mView != null){
                    mView.getAlbumFailure(networkError.getMessage());
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // mView is cleared before the tasks are cancelled, so any callback that still fires finds
        // no view and does nothing.
        mView = null;
        if(mGetAlbumTask != null){
            mGetAlbumTask.cancel();
        }
        if(mRandomTask != null){
            mRandomTask.cancel();
        }
    }
}
