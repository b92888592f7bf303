/*
 * Shows a question picture and plays its audio with a play/pause toggle, a progress bar and
 * elapsed and total time labels. The MediaPlayer and polling timer are made in onAttach. Each new
 * view loads the picture through Glide and prepares the audio asynchronously, and the play button
 * only shows a waiting toast until the prepared callback sets isCanPlay. While playing, the timer
 * task copies the player's position in milliseconds into the seek bar and label; pausing,
 * completion and view teardown stop it.
 */
package com.veldanix.youth.ui.exercise.exercise.type.listener;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.veldanix.meten_base.BaseFragment;
import com.veldanix.meten_base.utils.TimerTaskManager3;
import com.veldanix.youth.R;
import com.veldanix.youth.model.utils.AudioUtils;
import com.veldanix.youth.utils.AppDtaUtils;

import java.io.IOException;

public class ListenerPictureFragment extends BaseFragment {


    /**
     * Set only by the prepared callback and cleared in onDestroyView; gates the play button.
     */
    private boolean isCanPlay = false;
    private ImageView ivPlay;
    private TextView tvProgress;
    private SeekBar mSeekBar;
    private ImageView ivPic;
    private String mAudioUrl;
    private String mPicUrl;
    /**
     * One player per attach: created in onAttach, reset in onDestroyView, released in onDetach.
     */
    private MediaPlayer mMediaPlayer;
    private TextView tvDuration;
    private TimerTaskManager3 mTimerTaskManager;
    private TextView tvTip;

    public ListenerPictureFragment() {
        // Required empty public constructor
    }

    public static ListenerPictureFragment newInstance(String picUrl, String audioUrl) {
        Bundle bundle = new Bundle();
        bundle.putString("picUrl", picUrl);
        bundle.putString("audioUrl", audioUrl);
        ListenerPictureFragment fragment = new ListenerPictureFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mAudioUrl = getArguments().getString("audioUrl");
        mPicUrl = getArguments().getString("picUrl");
        mMediaPlayer = new MediaPlayer();
        // The 400 passed here is the interval that the task comment in initAudio refers to.
        mTimerTaskManager = new TimerTaskManager3(400);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_listener_picture, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //从layout中拿到播放控件，图片
        ivPlay = view.findViewById(R.id.iv_play);
        tvProgress = view.findViewById(R.id.tv_progress);
        tvDuration = view.findViewById(R.id.tv_duration);
        mSeekBar = view.findViewById(R.id.music_seekBar);
        ivPic = view.findViewById(R.id.iv_picture);
        tvTip = view.findViewById(R.id.tv_audio_tip);

        RequestBuilder rb = Glide.with(this)
                .load(mPicUrl).placeholder(R.drawable.image_picture);
        rb.into(ivPic);


        //放入声音文件
        initAudio();

        //设置按钮监听
        ivPlay.setOnClickListener(v -> {
            if (isCanPlay) {
                playOrPause();
            } else {
                showTaostCenter("等待音频初始化完成！");
            }
        });

        mSeekBar.setClickable(false);


    }

    @Override
    public void onDestroyView() {
        // Polling stops first so the task no longer reads the player being reset or writes to this
        // view's widgets.
        mTimerTaskManager.stopToUpdateProgress();
        isCanPlay = false;
        // Back to the idle state so initAudio can set the data source again for a new view.
        mMediaPlayer.reset();
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        // Released here rather than in onDestroyView because the player is made in onAttach, not
        // per view.
        mMediaPlayer.release();
        super.onDetach();
    }

    /**
     * 切换音频的播放状态
     */
    private void playOrPause() {
        if (mMediaPlayer.isPlaying()) {
            //成心播放状态就暂停并取消进度更新任务
            mMediaPlayer.pause();
            mTimerTaskManager.stopToUpdateProgress();
            // Image level 1 while playing and 0 otherwise; the completion listener also sets it
            // back to 0.
            ivPlay.setImageLevel(0);
        } else {
            //否则就播放并且开启进度更新任务
            mMediaPlayer.start();
            mTimerTaskManager.startToUpdateProgress();
            ivPlay.setImageLevel(1);
        }
    }

    private void initAudio() {

        //TimerTaskManager3 作为一个不断轮询检测任务，一定要写开关。
        mTimerTaskManager.setUpdateProgressTask(() -> {
            //这里要放上你每个多长时间实行的任务，也就是上面定格的400毫秒。
            mSeekBar.setProgress(mMediaPlayer.getCurrentPosition());
            tvProgress.setText(AppDtaUtils.formatMusicTime(mMediaPlayer.getCurrentPosition()));
        });

        //设置播放音频的数据源
        tvTip.setVisibility(View.VISIBLE);
        try {
            // On IOException the tip is hidden and a toast shown; isCanPlay stays false, so
            // tapping play only shows the waiting toast.
            mMediaPlayer.setDataSource(mAudioUrl);
            mMediaPlayer.prepareAsync();
        } catch (IOException e) {
            tvTip.setVisibility(View.GONE);
            showTaostCenter("音频加载失败！");
        }


        //设置播放准备监听
        mMediaPlayer.setOnPreparedListener(mp -> {
            isCanPlay = true;
            tvTip.setVisibility(View.GONE);

            //设置进度条初始进度位置
            mSeekBar.setProgress(0);
            //获取音频的时长
            int duration = mp.getDuration();
            // When the player reports no duration, the fallback is AudioUtils' seconds times 1000,
            // keeping milliseconds like getCurrentPosition; a 12-second clip gives a max of 12000.
            if (duration <= 0) {
                duration = AudioUtils.getAudioSeconds(mAudioUrl) * 1000;
            }
            mSeekBar.setMax(duration);
            //格式化时长
            tvDuration.setText(AppDtaUtils.formatMusicTime(duration));
        });


        //设置播放结束监听
        mMediaPlayer.setOnCompletionListener(mp -> {
            ivPlay.setImageLevel(0);
            //取消进度更新
            mTimerTaskManager.stopToUpdateProgress();
            //把进度条和前边的文字都拉到末端
            mSeekBar.setProgress(mSeekBar.getMax());
            tvProgress.setText(AppDtaUtils.formatMusicTime(mSeekBar.getMax()));
        });
    }
}
