/*
 * Picks a random audio for the signed-in user and returns it paired with the album it belongs to.
 * It is built on the compose-style runner, so the call result can be transformed before the
 * listener sees it.
 */
package com.veldanix.youth.network.taskimp.album;

import com.veldanix.meten_base.net.GetRetrofit;
import com.veldanix.meten_base.net.OnResultListener;
import com.veldanix.youth.model.TwoCouple;
import com.veldanix.youth.model.account.AccountManger;
import com.veldanix.youth.model.entity.Audio;
import com.veldanix.youth.model.entity.album.Album;
import com.veldanix.youth.network.api.AuditionApi;
import com.veldanix.youth.network.task.album.RandomTask;
import com.veldanix.youth.network.taskimp.ComposeTaskExecute;

public class RandomListenerTask extends ComposeTaskExecute<TwoCouple<Audio, Album>> implements RandomTask {

    /**
     * Created once per task object from the Retrofit instance that GetRetrofit supplies.
     */
    private AuditionApi mApi = GetRetrofit.getRetrofit().create(AuditionApi.class);

    @Override
    public void random(OnResultListener<TwoCouple<Audio, Album>> listener) {
        // data(...) yields the audio, and map takes the album from that same audio, so both halves
        // of the pair come from one request.
        task(data(mApi.random(AccountManger.getUserId())).map(audio -> new TwoCouple<>(audio, audio.getAlbum())), listener);
    }
}
