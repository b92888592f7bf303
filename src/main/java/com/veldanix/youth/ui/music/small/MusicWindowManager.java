/*
 * Keeps one process-wide floating player window, created on show and torn down on hide. mWindow
 * doubles as the showing flag: non-null means the view is attached to the window manager and this
 * object is registered for player events. While the window is shown, song switches update the
 * name, and start, pause, stop and error events redraw the play icon from the player's current
 * state.
 */
package com.veldanix.youth.ui.music.small;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.lzx.starrysky.StarrySky;
import com.lzx.starrysky.control.OnPlayerEventListener;
import com.lzx.starrysky.provider.SongInfo;
import com.veldanix.youth.R;
import com.veldanix.youth.ui.music.MusicPlayUtils;
import com.veldanix.youth.ui.music.play.PlayMusicActivity;

/**
 * The floating mini player over other screens: the song's name, play/pause, and close, which
 * stops the music; a tap on it brings the player back. Needs the overlay permission.
 */
public class MusicWindowManager implements OnPlayerEventListener {
    /**
     * Created on the first getInstance call and kept in this static field afterwards.
     */
    private static MusicWindowManager sInstance;

    public static MusicWindowManager getInstance() {
        if (sInstance == null) {
            sInstance = new MusicWindowManager();
        }
        return sInstance;
    }

    private View mWindow;
    private TextView tvName;
    private ImageView ivPlay;

    public boolean isWindowShowing() {
        // True from a show until the next hide.
        return mWindow != null;
    }

    public void show(Context context) {
        // A second show while the window is visible does nothing, so the view is never added
        // twice.
        if (mWindow != null) {
            return;
        }
        // The application context is used for inflation, the tap handlers and the window manager,
        // so the floating view does not depend on the activity that called show.
        Context appContext = context.getApplicationContext();
        mWindow = LayoutInflater.from(appContext).inflate(R.layout.layout_music_window, null);
        tvName = mWindow.findViewById(R.id.tv_name);
        ivPlay = mWindow.findViewById(R.id.btn_play_pause);
        // FLAG_ACTIVITY_NEW_TASK is needed because the start comes from the application context,
        // not an activity.
        mWindow.setOnClickListener(v -> appContext.startActivity(new Intent(appContext, PlayMusicActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)));
        ivPlay.setOnClickListener(v -> {
            if (StarrySky.with().isPlaying()) {
                StarrySky.with().pauseMusic();
            } else {
                StarrySky.with().playMusic();
            }
        });
        // Close exits the music through MusicPlayUtils and finishes the player screen.
        mWindow.findViewById(R.id.btn_close).setOnClickListener(v -> {
            MusicPlayUtils.exit();
            PlayMusicActivity.quickFinish(appContext);
        });

        // Wrap-content window. It uses TYPE_APPLICATION_OVERLAY from Android O on and TYPE_PHONE
        // below. FLAG_NOT_FOCUSABLE leaves key input to whatever is underneath, and TRANSLUCENT
        // allows transparent pixels.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        // Anchored to the bottom-start corner of the screen.
        params.gravity = Gravity.BOTTOM | Gravity.START;
        ((WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE)).addView(mWindow, params);
        // Registered only after tvName and ivPlay are found, because the callbacks write into
        // them.
        StarrySky.with().addPlayerEventListener(this);
        // Fills the name and icon now, since no switch event fires for a song already loaded. A
        // null song shows an empty name.
        onMusicSwitch(StarrySky.with().getNowPlayingSongInfo());
        updatePlayState();
    }

    public void hide(Context context) {
        if (mWindow == null) {
            return;
        }
        // Unregistered before mWindow is dropped, so no event reaches the detached views.
        StarrySky.with().removePlayerEventListener(this);
        ((WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE)).removeView(mWindow);
        // Clearing mWindow is what lets the next show build a fresh window.
        mWindow = null;
    }

    private void updatePlayState() {
        // Reads isPlaying instead of relying on which event arrived, so every callback shares one
        // path.
        ivPlay.setImageResource(StarrySky.with().isPlaying() ? R.drawable.ic_music_playing : R.drawable.ic_music_pause);
    }

    @Override
    public void onMusicSwitch(SongInfo songInfo) {
        tvName.setText(songInfo == null ? "" : songInfo.getSongName());
    }

    @Override
    public void onPlayerStart() {
        updatePlayState();
    }

    @Override
    public void onPlayerPause() {
        updatePlayState();
    }

    @Override
    public void onPlayerStop() {
        updatePlayState();
    }

    @Override
    public void onPlaybackCompletion(SongInfo songInfo) {
    }

    @Override
    public void onError(int errorCode, String errorMsg) {
        // An error also redraws the icon, so it follows whatever state the player is left in.
        updatePlayState();
    }
}
