/*
 * An image view that spins slowly, like a playing record, and can be paused and resumed at the
 * same angle. MusicAnim turns the view one full circle every 30 seconds and repeats forever,
 * writing its progress into angle. Pausing adds that progress into angle2 and cancels the
 * animation, and onDraw rotates the canvas by angle2 so the image stays where it stopped. The
 * pivot comes from the measured size, so playing before the first measure pivots the animation at
 * the top-left corner.
 */
package com.veldanix.youth.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.Transformation;

import androidx.appcompat.widget.AppCompatImageView;

public class PlayImageView extends AppCompatImageView {
    /**
     * 用户的动画状态是：正在播放、暂停、停止
     */
    public static final int STATE_PLAYING = 1;// 正在播放
    public static final int STATE_PAUSE = 2;// 暂停
    public static final int STATE_STOP = 3;// 停止

    /**
     * 用户当前的动画状态
     */
    public int state;

    /**
     * 动画相关参数
     */
    private MusicAnim musicAnim;// 动画实例； 旋转动画
    /**
     * Degrees turned in the current cycle, from 0 to 360 as interpolatedTime goes from 0 to 1.
     */
    private float angle;
    /**
     * Offset in degrees kept across pauses. For example, pausing at 100 and then again after 300
     * more degrees gives (100 + 300) % 360 = 40.
     */
    private float angle2;
    /**
     * 控件宽度
     */
    private int viewWidth;
    /**
     * 控件高度
     */
    private int viewHeight;


    public PlayImageView(Context context) {
        super(context);
        init();

    }

    public PlayImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();

    }

    public PlayImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        state = STATE_STOP;// 初始值为停止状态
        angle = 0;// 本动画从初始0度开始转动
        angle2 = 0;// 默认角度为0

        // 默认宽高
        viewWidth = 0;
        viewHeight = 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = this.getMeasuredWidth();// 获取宽度
        viewHeight = this.getMeasuredHeight();// 获取高度
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // The animation's own transform applies only while it runs; this fixed rotation about the
        // centre holds the paused angle after the animation is cancelled.
        canvas.rotate(angle2, viewWidth / 2, viewHeight / 2);
        super.onDraw(canvas);
    }

    public class MusicAnim extends RotateAnimation {
        public MusicAnim(float fromDegrees, float toDegrees, float pivotX, float pivotY) {
            super(fromDegrees, toDegrees, pivotX, pivotY);
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);
            angle = interpolatedTime * 360;
        }
    }

    /**
     * 初始播放
     */
    public void play() {
        musicAnim = new MusicAnim(0f, 360f, viewWidth / 2, viewHeight / 2);
        musicAnim.setDuration(30000);
        // 线性插值器：匀速旋转
        musicAnim.setInterpolator(new LinearInterpolator());
        musicAnim.setRepeatCount(Animation.INFINITE);
        // 开始播放
        this.startAnimation(musicAnim);
        // 临时记录新的状态：正在播放
        state = STATE_PLAYING;
    }

    public void pause() {
        if (musicAnim == null) {
            return;
        }
        angle2 = (angle2 + angle) % 360f;
        musicAnim.cancel();
        // 临时记录新的状态：暂停
        state = STATE_PAUSE;
        invalidate();// 刷新
    }

    /**
     * Toggles the spin: while playing it pauses exactly as pause does, and in any other state it
     * starts a new animation from zero on top of angle2.
     */
    public void playMusic() {
        // 更改按钮状态执行相应业务
        if (state == STATE_PLAYING) {
            angle2 = (angle2 + angle) % 360f;
            musicAnim.cancel();
            state = STATE_PAUSE;// 临时记录新的状态：暂停
            this.invalidate();// 刷新
        } else {
            // 否则(正在暂停。停止状态)
            musicAnim = new MusicAnim(0f, 360f, viewWidth / 2, viewHeight / 2);
            musicAnim.setDuration(30000);
            // 线性插值器：匀速旋转
            musicAnim.setInterpolator(new LinearInterpolator());
            musicAnim.setRepeatCount(Animation.INFINITE);
            // 开始播放
            this.startAnimation(musicAnim);
            state = STATE_PLAYING;// 临时记录新的状态：正在播放
        }
    }

    public void stopMusic() {
        // Clearing the offset makes the next play start from the unrotated image.
        angle2 = 0;
        this.clearAnimation();
        state = STATE_STOP;// 记录新的状态
        invalidate();// 刷新
    }
}
