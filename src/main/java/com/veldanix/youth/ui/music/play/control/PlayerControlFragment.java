/*
 * Binds the player's controls to the StarrySky player. While it plays, a TimerTaskManager
 * repeatedly calls updateProgress, which copies the duration and position into the seek bar and
 * labels. Dragging the bar stops those updates and seeks on release. From view creation until
 * onDestroyView the fragment listens to player events: start, pause and stop switch the icon and
 * the timer, and each new song is posted into the MusicViewModel shared through the host activity.
 */
package com.veldanix.youth.ui.music.play.control;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;

import com.lzx.starrysky.StarrySky;
import com.lzx.starrysky.control.OnPlayerEventListener;
import com.lzx.starrysky.provider.SongInfo;
import com.lzx.starrysky.utils.TimerTaskManager;
import com.veldanix.meten_base.BaseFragment;
import com.veldanix.youth.R;
import com.veldanix.youth.ui.music.MusicPlayUtils;
import com.veldanix.youth.ui.music.play.MusicViewModel;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

/**
 * Play/pause, previous, next and the seek bar of the player; each switch of song goes to the
 * activity's MusicViewModel.
 */
public class PlayerControlFragment extends BaseFragment implements OnPlayerEventListener {

    public static PlayerControlFragment newInstance() {
        return new PlayerControlFragment();
    }

    /**
     * Formats millisecond values as minutes:seconds, so 75000 shows 01:15. Only minutes within the
     * hour are shown, so 3661000 shows 01:01.
     */
    private final SimpleDateFormat mFormat = new SimpleDateFormat("mm:ss");
    {
        // Set in an instance initializer, so the zone is UTC before any format call and the local
        // time zone adds no offset.
        mFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }
    private final TimerTaskManager mTimer = new TimerTaskManager();
    private ImageView ivPlay;
    private SeekBar mSeekBar;
    private TextView tvProgress;
    private TextView tvTotal;
    private MusicViewModel mViewModel;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_player_control, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Scoped to the activity, so anything else in the same activity that observes play sees
        // the songs this fragment posts.
        mViewModel = ViewModelProviders.of(getActivity()).get(MusicViewModel.class);
        ivPlay = view.findViewById(R.id.btn_play_pause);
        mSeekBar = view.findViewById(R.id.seekBar);
        tvProgress = view.findViewById(R.id.tv_progress);
        tvTotal = view.findViewById(R.id.tv_total);

        ivPlay.setOnClickListener(v -> {
            if (StarrySky.with().isPlaying()) {
                StarrySky.with().pauseMusic();
            } else {
                StarrySky.with().playMusic();
            }
        });
        view.findViewById(R.id.btn_next).setOnClickListener(v -> MusicPlayUtils.playNext());
        view.findViewById(R.id.btn_previous).setOnClickListener(v -> MusicPlayUtils.playPreview());
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Fires for both user drags and timer-driven setProgress calls, so the label
                // follows either source.
                tvProgress.setText(mFormat.format(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Stopping the periodic updates keeps the next tick from moving the thumb while
                // the user is dragging it.
                mTimer.stopToUpdateProgress();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seeks to the released position, then restarts the periodic updates that were
                // stopped when the drag began.
                StarrySky.with().seekTo(seekBar.getProgress());
                mTimer.startToUpdateProgress();
            }
        });
        // Must be set before updatePlayState below, because that call may start the timer.
        mTimer.setUpdateProgressTask(this::updateProgress);

        StarrySky.with().addPlayerEventListener(this);
        // Syncs the icon and timer with whatever is already playing when the screen opens, since
        // no start event will arrive for it.
        updatePlayState(StarrySky.with().isPlaying());
        // Posts the current song so the title is filled even though no switch event comes for it.
        if (StarrySky.with().getNowPlayingSongInfo() != null) {
            mViewModel.play.setValue(StarrySky.with().getNowPlayingSongInfo());
        }
    }

    private void updateProgress() {
        // The duration sets both the bar's range and the total label. The values are cast to int
        // for the seek bar, in the same units the formatter reads.
        int duration = (int) StarrySky.with().getDuration();
        mSeekBar.setMax(duration);
        mSeekBar.setProgress((int) StarrySky.with().getPlayingPosition());
        tvTotal.setText(mFormat.format(duration));
    }

    private void updatePlayState(boolean playing) {
        // The playing icon shows while music plays and the pause icon otherwise. The timer runs
        // only while playing.
        ivPlay.setImageResource(playing ? R.drawable.ic_music_playing : R.drawable.ic_music_pause);
        if (playing) {
            updateProgress();
            mTimer.startToUpdateProgress();
        } else {
            mTimer.stopToUpdateProgress();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the registration from onViewCreated and clears the timer task. Without this,
        // later player events and ticks would reach views of a destroyed layout.
        StarrySky.with().removePlayerEventListener(this);
        mTimer.removeUpdateProgressTask();
    }

    @Override
    public void onMusicSwitch(SongInfo songInfo) {
        mViewModel.play.setValue(songInfo);
        // Resets the bar for the new song. The next tick or start event sets the real range and
        // position.
        mSeekBar.setProgress(0);
    }

    @Override
    public void onPlayerStart() {
        updatePlayState(true);
    }

    @Override
    public void onPlayerPause() {
        updatePlayState(false);
    }

    @Override
    public void onPlayerStop() {
        updatePlayState(false);
    }

    @Override
    public void onPlaybackCompletion(SongInfo songInfo) {
    }

    @Override
    public void onError(int errorCode, String errorMsg) {
        // Only a toast is shown; the icon and timer are left as they were.
        showToast("播放出错了");
    }
}
