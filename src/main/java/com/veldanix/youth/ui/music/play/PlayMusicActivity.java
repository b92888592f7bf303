/*
 * Plays an album's audio list on a full screen and supports three launch modes: a random pick, a
 * single audio whose album must be fetched, or an album together with an audio. onCreate and
 * onNewIntent read the intent extras and either use the album at once or ask the presenter to load
 * one. The presenter answers through getAlbumSucceed or getAlbumFailure. getAlbumSucceed turns the
 * album's auditions into SongInfo entries, replaces the StarrySky playlist, picks the song to play
 * or show, and installs the cover and control fragments. When the activity stops and
 * MusicPlayUtils allows it, a small floating window is shown instead, with the overlay permission
 * requested first if it is missing.
 */
package com.veldanix.youth.ui.music.play;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelProviders;

import com.lzx.starrysky.StarrySky;
import com.lzx.starrysky.provider.SongInfo;
import com.veldanix.meten_base.BaseActivity;
import com.veldanix.meten_base.utils.AndroidUitls;
import com.veldanix.meten_base.widget.status.MultiStateView;
import com.veldanix.meten_base.widget.status.statehelper.MultiStateHelper;
import com.veldanix.youth.R;
import com.veldanix.youth.model.entity.Audio;
import com.veldanix.youth.model.entity.album.Album;
import com.veldanix.youth.ui.music.MusicPlayUtils;
import com.veldanix.youth.ui.music.list.AlbumListActivity;
import com.veldanix.youth.ui.music.play.control.PlayerControlFragment;
import com.veldanix.youth.ui.music.play.cover.MusicCoverFragment;
import com.veldanix.youth.ui.music.play.dialog.MusicBottomDialog;
import com.veldanix.youth.ui.music.small.MusicWindowManager;
import com.veldanix.youth.utils.SmallWindowUtils;
import com.veldanix.youth.utils.UmengUtils;

import java.util.ArrayList;
import java.util.List;

public class PlayMusicActivity extends BaseActivity implements PlayMusicContract.View {

    /**
     * Public and static so it can be set from outside this class; it is passed to
     * UmengUtils.pageListening on every resume and reset to -1 when the activity is destroyed.
     */
    public static int pageFrom = -1;

    /**
     * Request code for the overlay permission screen, matched again in onActivityResult.
     */
    public static final int REQUEST_LAYER_CODE = 3245;

    private MultiStateHelper multiStateHelper;

    private PlayMusicContract.Presenter mPresenter;


    /**
     * 快速听力
     */
    private boolean isRandomListener = false;

    private TextView tvTitle;

    private MusicViewModel viewModel;

    /**
     * Sets only the "listener" flag, so onCreate asks the presenter for a random audio and album
     * instead of reading audio or album extras.
     */
    public static void quickListenerStart(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, PlayMusicActivity.class);
        intent.putExtra("listener", true);
        context.startActivity(intent);
    }

    /**
     * With only an audio, onCreate has no album yet and fetches it by the audio's id.
     */
    public static void quickStart(Context context, Audio audio) {
        Intent intent = new Intent();
        intent.putExtra("audio", audio);
        intent.setClass(context, PlayMusicActivity.class);
        context.startActivity(intent);
    }

    /**
     * With both extras, the album is shown at once and the matching audio inside it is played.
     */
    public static void quickStart(Context context, Album album, Audio audio) {
        Intent intent = new Intent();
        intent.setClass(context, PlayMusicActivity.class);
        intent.putExtra("audio", audio);
        intent.putExtra("album", album);
        context.startActivity(intent);
    }

    /**
     * Does nothing unless an instance already exists. Otherwise it sends "isFinish", which
     * onNewIntent, or onCreate for a fresh instance, answers by finishing.
     */
    public static void quickFinish(Context context){
        if(!AndroidUitls.activityIsExist(context, PlayMusicActivity.class)){
            return;
        }
        Intent intent = new Intent();
        intent.setClass(context, PlayMusicActivity.class);
        intent.putExtra("isFinish",true);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Checked before any layout or presenter setup, so a finish request builds nothing. That
        // is also why onDestroy must cope with a null mPresenter.
        if(getIntent().getBooleanExtra("isFinish",false)){
            finish();
            return;
        }

        getWindow().setStatusBarColor(getResources().getColor(R.color.theme_color));

        setContentView(R.layout.activity_play_music);

        MusicWindowManager.getInstance().hide(this);

        mAudio = getIntent().getParcelableExtra("audio");

        mAlbum = getIntent().getParcelableExtra("album");

        isRandomListener = getIntent().getBooleanExtra("listener",false);

        // The presenter's constructor calls setPresenter, which fills mPresenter. It therefore has
        // to run before any mPresenter call below.
        new PlayMusicPresenter(this);

        // Outside random mode, with neither an album nor an audio there is nothing to load.
        if(!isRandomListener && mAlbum == null && mAudio == null){
            finish();
            return;
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        getSupportActionBar().setTitle("");

        tvTitle = findViewById(R.id.tv_title);

        findViewById(R.id.btn_album).setOnClickListener(v->AlbumListActivity.quickStart(this));
        findViewById(R.id.btn_menu).setOnClickListener(v->{
            if(dialog == null){
                this.dialog = MusicBottomDialog.newInstane();
            }
            dialog.show(getSupportFragmentManager(),"dialog");
        });

        // The title follows the song published on the view model; null values are ignored, so the
        // previous title stays.
        viewModel = ViewModelProviders.of(this).get(MusicViewModel.class);
        viewModel.play.observe(this, songInfo -> {
            if(songInfo != null){
                tvTitle.setText(songInfo.getSongName());
            }
        });

        MultiStateView multiStateView = findViewById(R.id.multiStateView);
        this.multiStateHelper = new MultiStateHelper(multiStateView);

        // Random mode asks for a random pair, an audio alone fetches its album by id, and a given
        // album is applied synchronously, with mAudio possibly null.
        if(isRandomListener){
            multiStateHelper.showProgress();
            mPresenter.random();
        }else {
            if(mAlbum == null){
                multiStateHelper.showProgress();
                mPresenter.getAlbum(mAudio.getId());
            }else {
                getAlbumSucceed(mAlbum);
            }
        }

        // Runs after the load step above, so it can overwrite the title that getAlbumSucceed just
        // set. For a network load, the callback sets the title again later.
        SongInfo songInfo =  StarrySky.with().getNowPlayingSongInfo();
        if(songInfo != null){
            tvTitle.setText(songInfo.getSongName());
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        MusicWindowManager.getInstance().hide(this);
        if(intent.getBooleanExtra("isFinish",false)){
            finish();
            return;
        }
        Audio audio = intent.getParcelableExtra("audio");

        Album album = intent.getParcelableExtra("album");

        // The random flag is taken from every new intent, so a later plain launch leaves random
        // mode.
        isRandomListener = intent.getBooleanExtra("listener",false);
        if(isRandomListener){
            multiStateHelper.showProgress();
            mPresenter.random();
        }else {
            // An intent carrying neither extra keeps the current album and song untouched.
            if(album == null && audio == null){
                return;
            }

            mAudio = audio;

            // Avoids a request when the shown album already holds the audio. For example, with
            // auditions 5 and 7 and a new audio 7, mAlbum is reused and song 7 is played.
            if(audio != null){
                if(mPresenter.albumIsExist(audio.getId(),mAlbum)){
                    getAlbumSucceed(mAlbum);
                }else {
                    multiStateHelper.showProgress();
                    mPresenter.getAlbum(mAudio.getId());
                }
            }else {
                // Here audio is null, so mAudio was just set to null. getAlbumSucceed therefore
                // keeps the now-playing song or falls back to the first entry instead of starting
                // a new one.
                mAlbum = album;
                getAlbumSucceed(album);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        MusicWindowManager.getInstance().hide(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        UmengUtils.pageListening(this,pageFrom);
    }

    @Override
    public void onBackPressed() {
        // When the small window may be shown, back only moves the task to the background instead
        // of destroying the activity, so onStop can put up the window; otherwise normal back
        // handling applies.
        if(MusicPlayUtils.isCanShowWindow()){
            moveTaskToBack(true);
        }else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The window is shown only if it is not already showing. Without overlay permission, the
        // permission screen opens, and once the permission is granted the window is shown when this
        // screen is no longer visible.
        if(MusicPlayUtils.isCanShowWindow()){
            if(!MusicWindowManager.getInstance().isWindowShowing()){
                if (!SmallWindowUtils.checkDrawOverlayPermission(this)) {
                    SmallWindowUtils.startDrawOverlayPermission(this, PlayMusicActivity.REQUEST_LAYER_CODE);
                }else {
                    MusicWindowManager.getInstance().show(getApplicationContext());
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MusicPlayUtils.exit();
        // mPresenter stays null when onCreate finished early on an "isFinish" intent. Detaching it
        // makes late network results go nowhere.
        if(mPresenter != null){
            mPresenter.onDestroy();
        }

        pageFrom = -1;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without the permission, only a toast is shown. With it, the window is shown here only if
        // the activity is no longer started; a visible activity leaves that to its next onStop.
        if(requestCode == REQUEST_LAYER_CODE){
            if (!SmallWindowUtils.checkDrawOverlayPermission(this)) {
              showToast("需要开启悬浮框权限，才能显示音乐播放小窗口");
            }else if(!getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)){
                MusicWindowManager.getInstance().show(getApplicationContext());
            }
        }
    }

    private Album mAlbum;

    private Audio mAudio;

    @Override
    public void getAlbumSucceed(Audio audio, Album album) {
        mAudio = audio;
        getAlbumSucceed(album);
    }

    @Override
    public void getAlbumSucceed(Album album) {
        // A null album shows an empty state whose retry fetches again by mAudio's id.
        if(album == null){
            multiStateHelper.showEmpty("没有该专辑", v -> {
                multiStateHelper.showProgress();
                mPresenter.getAlbum(mAudio.getId());
            });
            return;
        }
        mAlbum = album;
        // Content is shown only for a non-empty audition list. This also guarantees that get(0)
        // further down has an element.
        if(mAlbum.getAuditions() != null && !mAlbum.getAuditions().isEmpty()){
            multiStateHelper.showContent();
        }else {
            multiStateHelper.showEmpty("该专辑下没有音频资源",v->{
                multiStateHelper.showProgress();
                // The retry repeats whatever produced this album: random mode draws again, an
                // audio refetches by id, and an album-only launch re-runs this method on the same
                // album.
                if(isRandomListener){
                    mPresenter.random();
                }else if(mAudio != null){
                    mPresenter.getAlbum(mAudio.getId());
                }else {
                    getAlbumSucceed(mAlbum);
                }
            });
            return;
        }

        // commitAllowingStateLoss lets a network callback that arrives after the state was saved
        // replace the fragments without throwing.
        getSupportFragmentManager().beginTransaction().replace(R.id.layout_cover, MusicCoverFragment.newInstance(album)).commitAllowingStateLoss();

        getSupportFragmentManager().beginTransaction().replace(R.id.layout_control, PlayerControlFragment.newInstance()).commitAllowingStateLoss();

        List<Audio> sources = album.getAuditions();
        List<SongInfo> sourcesInfo = new ArrayList<>(sources.size());

        // Each audition becomes one SongInfo with its id as a string, and the album id, title and
        // banner are repeated on every entry.
        for (Audio source : sources) {
            SongInfo info = new SongInfo();
            info.setSongId(String.valueOf(source.getId()));
            info.setSongUrl(source.getUrl());
            info.setSongCover(source.getBanner());
            info.setSongName(source.getTitle());
            info.setAlbumId(String.valueOf(album.getId()));
            info.setAlbumName(album.getTitle());
            info.setAlbumCover(album.getBanner());
            sourcesInfo.add(info);
        }
        StarrySky.with().updatePlayList(sourcesInfo);

        SongInfo songInfo = null;
        // With a target audio, its entry is found by parsing songId back to an int; mAudio id 42
        // matches songId "42" and that song is played. Without a target, no new playback starts
        // and only the title is chosen: the now-playing song, or else the first entry.
        if(mAudio != null){
            for (SongInfo info : sourcesInfo) {
                if(Integer.valueOf(info.getSongId()) == mAudio.getId()){
                    songInfo = info;
                    break;
                }
            }
            StarrySky.with().playMusicByInfo(songInfo);
        }else {
            songInfo = StarrySky.with().getNowPlayingSongInfo();
            if(songInfo == null){
                songInfo = sourcesInfo.get(0);
            }
        }

        if(songInfo != null){
            tvTitle.setText(songInfo.getSongName());
        }

    }

    @Override
    public void getAlbumFailure(String msg) {
        // The retry repeats the random draw in random mode; otherwise it refetches the album by
        // mAudio's id.
        multiStateHelper.showEmpty("没有找到听力内容",v->{
            multiStateHelper.showProgress();
            if(isRandomListener){
                mPresenter.random();
            }else {
                mPresenter.getAlbum(mAudio.getId());
            }
        });
    }

    @Override
    public void setPresenter(PlayMusicContract.Presenter presenter) {
        this.mPresenter = presenter;
    }

    private MusicBottomDialog dialog;

}
