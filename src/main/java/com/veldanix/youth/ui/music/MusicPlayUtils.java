/*
 * Ties StarrySky music playback to screen changes and a floating music window, and wraps play-list
 * navigation. Entering one of the listed full-screen activities records whether music was playing
 * in the shared static flag, stops playback and hides the window. Leaving such an activity resumes
 * playback and reshows the window only when that flag was set, so checkActivityEntry must run
 * before checkActivityLeave for the same screen. The index helpers clamp or wrap positions against
 * the current play list, and the id helpers parse song ids as integers with -1 as the failure
 * value.
 */
package com.veldanix.youth.ui.music;

import android.app.Activity;

import com.lzx.starrysky.StarrySky;
import com.lzx.starrysky.provider.SongInfo;
import com.veldanix.youth.App;
import com.veldanix.youth.ui.exercise.exercise.ExerciseActivity;
import com.veldanix.youth.ui.login.LoginActivity;
import com.veldanix.youth.ui.main.MainActivity;
import com.veldanix.youth.ui.music.small.MusicWindowManager;
import com.veldanix.youth.ui.picturebook.reading.PictureBookReadingActivity;
import com.veldanix.youth.ui.video.video.FullLandscapeVideoActivity;

import java.util.ArrayList;
import java.util.List;

public class MusicPlayUtils {

    /**
     * Written in this class only by checkActivityEntry and read by checkActivityLeave; it keeps
     * its last value until the next entry into a listed activity.
     */
    public static boolean isMusicPlaying;

    /**
     * Both the entry and the leave checks use these three activity types, so adding a type here
     * makes both of them pause and resume music for it.
     */
    private static boolean isSpecificActivity(Activity activity) {
        return (activity instanceof ExerciseActivity)
                || (activity instanceof PictureBookReadingActivity)
                || activity instanceof FullLandscapeVideoActivity
                ;
    }

    /**
     * 判断activity是否为特定的跳转界面
     * activity启动时候调用
     *
     * @param activity
     */
    public static void checkActivityEntry(Activity activity) {

        // The login screen returns before any check, so reaching it never changes the flag, the
        // music or the window.
        if (activity instanceof LoginActivity) {
            return;
        }

        if (isSpecificActivity(activity)) {

            //页面跳转时候，如果音乐正在播放，暂停音乐
            boolean playing = StarrySky.with().isPlaying();
            // The playing state is captured before stopMusic because afterwards isPlaying would
            // report false, and the leave check could no longer tell whether to resume.
            if (playing) {
                isMusicPlaying = true;
            } else {
                isMusicPlaying = false;
            }

            //直接停止音乐
            StarrySky.with().stopMusic();

            //关闭悬浮窗
            if (MusicWindowManager.getInstance().isWindowShowing()) {
                MusicWindowManager.getInstance().hide(activity);
            }
        }
    }

    /**
     * 判断activity是否为特定的跳界面出界面
     * 在关闭activity的时候调用
     *
     * @param activity
     */
    public static void checkActivityLeave(Activity activity) {
        if (isSpecificActivity(activity)) {
            // Music resumes only if it was playing at entry; a track that was paused before
            // entering stays stopped after leaving.
            if (isMusicPlaying) {

                StarrySky.with().playMusic();

                // The window comes back only when StarrySky's isIdea returns false, and it is
                // shown with the application context, not the closing activity.
                if (isCanShowWindow()) {
                    MusicWindowManager.getInstance().show(activity.getApplicationContext());
                }
            }
        }
    }

    public static void smallWindowClosed(Activity activity) {
        // Only MainActivity reacts; a call from any other activity does nothing.
        if (activity instanceof MainActivity) {
            MusicWindowManager.getInstance().hide(activity.getApplicationContext());

        }
    }

    /**
     * Stops playback, replaces the play list with an empty list so later index helpers see a size
     * of 0, and hides the window with the application context because no activity is at hand.
     */
    public static void exit() {
        StarrySky.with().stopMusic();
        StarrySky.with().updatePlayList(new ArrayList<>());
        MusicWindowManager.getInstance().hide(App.getContext());
    }

    public static void stopAll() {
        StarrySky.with().stopMusic();
    }

    public static boolean isPlaying() {
        return StarrySky.with().isPlaying();
    }

    public static boolean isCanShowWindow() {
        return (!StarrySky.with().isIdea());
    }

    /**
     * Clamps the index into 0..size-1 before playing, e.g. size 5 and index 7 gives 4, and index
     * -2 gives 0; with a null or empty list len is 0, the index becomes -1 and then 0, and index 0
     * is still requested.
     */
    public static void playIndex(int index) {
        int len;
        if (StarrySky.with().getPlayList() != null)
            len = StarrySky.with().getPlayList().size();
        else len = 0;
        if (index >= len) {
            index = len - 1;
        }
        if (index < 0) {
            index = 0;
        }
        StarrySky.with().playMusicByIndex(index);
    }

    /**
     * Plays the entry after the current one and wraps to the start, returning the index it played:
     * with size 3, current 1 plays 2, and current 2 wraps to 0. A negative current index counts as
     * 0, so it then plays 1, or 0 if the list has one song. A null or empty list plays index 0 and
     * returns 0.
     */
    public static int playNext() {

        int targetIndex = StarrySky.with().getNowPlayingIndex();

        //当前播放的下标，从0开始计算

        if (targetIndex < 0) {
            targetIndex = 0;
        }

        int anInt = 0;
        List<SongInfo> playList = StarrySky.with().getPlayList();
        if (playList != null) {
            if (!playList.isEmpty()) {

                int size = StarrySky.with().getPlayList().size();
                if (targetIndex >= 0 || targetIndex < size) {

                } else {
                    StarrySky.with().playMusicByIndex(0);
                    return 0;
                }

                if (++targetIndex < size) {
                    StarrySky.with().playMusicByIndex(targetIndex);
                    anInt = targetIndex;
                    return anInt;
                } else {

                    StarrySky.with().playMusicByIndex(0);
                    return 0;
                }

            }

        }

        StarrySky.with().playMusicByIndex(0);


        return anInt;
    }

    /**
     * Plays the entry before the current one without wrapping, e.g. current 2 plays 1 and returns
     * 1. At current 0 the index drops to -1, the current track seeks to its start and -1 is
     * returned. A null or empty list seeks to the start and returns the unchanged index.
     */
    public static int playPreview() {

        int targetIndex = StarrySky.with().getNowPlayingIndex();
        //当前播放的下标，从0开始计算

        List<SongInfo> playList = StarrySky.with().getPlayList();
        if (playList != null) {
            if (!playList.isEmpty()) {

                int size = StarrySky.with().getPlayList().size();
                if (targetIndex <= 0 && targetIndex >= size) {
                    StarrySky.with().seekTo(0);
                    return targetIndex;
                }

                if (--targetIndex >= 0) {
                    StarrySky.with().playMusicByIndex(targetIndex);
                    return targetIndex;
                } else {
                    StarrySky.with().seekTo(0);
                    return targetIndex;
                }
            }

        }

        StarrySky.with().seekTo(0);


        return targetIndex;
    }

    /**
     * A song id that is not a decimal integer, null included, makes Integer.valueOf throw
     * NumberFormatException and yields -1.
     */
    public static int getCurrentSongInfoId() {
        String songId = StarrySky.with().getNowPlayingSongId();
        int id;
        try {
            id = Integer.valueOf(songId);
        } catch (NumberFormatException e) {
            id = -1;
        }
        return id;
    }

    public static int getSongInfoId(SongInfo songInfo) {
        // A null SongInfo returns -1 before getSongId is called; other ids are parsed the same way
        // as the current song id.
        if (songInfo == null) return -1;
        String songId = songInfo.getSongId();
        int id;
        try {
            id = Integer.valueOf(songId);
        } catch (NumberFormatException e) {
            id = -1;
        }
        return id;
    }

}
