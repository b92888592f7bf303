package com.dorletro.platform.view;

import android.app.Activity;
import android.content.Context;
import android.view.TextureView;

import com.syvaNo.util.LogUtils;

/**
 * A TextureView that sizes itself to the video's aspect ratio, and to its rotation, within the
 * parent's constraints.
 */
public class CustomtextureView extends TextureView {

    private int videoWidth;
    private int videoHeight;

    public CustomtextureView(Context context) {
        super(context);
    }

    /**
     * Stores the video size that onMeasure uses and asks for a new layout. The layout requests are
     * posted, so they run on the UI thread.
     */
    public void adaptVideoSize(int videoWidth, int videoHeight) {
        if (this.videoWidth == videoWidth && this.videoHeight == videoHeight) {
            return;
        }

        LogUtils.d("CustomtextureView adaptVideoSize videoWidth = " + videoWidth + " videoHeight = "
                + videoHeight + " getParent = " + getParent() + " this =  " + this);
        // The size is stored before the post, so a measure pass that runs first already sees the
        // new values.
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        post(new Runnable() {
            @Override
            public void run() {
                ((Activity) getContext()).getWindow().getDecorView().requestLayout();
                CustomtextureView.this.requestLayout();
            }
        });
    }

    /**
     * A rotation changes which measure spec applies to which side, so any change must trigger a
     * new measure pass.
     */
    @Override
    public void setRotation(float rotation) {
        if (rotation == getRotation()) {
            return;
        }

        LogUtils.d("CustomtextureView setRotation rotation = " + rotation);
        super.setRotation(rotation);
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        LogUtils.d("CustomtextureView onMeasure = " + videoWidth + " videoHeight = " + videoHeight);

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        float rotation = getRotation();
        // Only exactly 90 and 270 count as sideways. Values such as -90 or 450 are measured as
        // unrotated.
        if (rotation == 90f || rotation == 270f) {
            // rotated sideways: width and height constraints trade places
            int tempSpec = heightMeasureSpec;
            heightMeasureSpec = widthMeasureSpec;
            widthMeasureSpec = tempSpec;
        }

        // With no video size yet, this falls back to the size the parent offers, or 0 when the
        // spec is UNSPECIFIED.
        int width = getDefaultSize(videoWidth, widthMeasureSpec);
        int height = getDefaultSize(videoHeight, heightMeasureSpec);

        if (videoWidth > 0 && videoHeight > 0) {

            widthMode = MeasureSpec.getMode(widthMeasureSpec);
            width = MeasureSpec.getSize(widthMeasureSpec);
            heightMode = MeasureSpec.getMode(heightMeasureSpec);
            height = MeasureSpec.getSize(heightMeasureSpec);

            if (widthMode == MeasureSpec.EXACTLY && heightMode == MeasureSpec.EXACTLY) {
                // the size is fixed, adjust size based on aspect ratio
                if (videoWidth * height < width * videoHeight) {
                    width = videoWidth * height / videoHeight;
                } else if (videoWidth * height > width * videoHeight) {
                    // Example: a 1920x1080 video in an exact 1000x1000 box. Since 1920*1000 >
                    // 1000*1080, the height becomes 1080*1000/1920 = 562, truncated by integer
                    // division.
                    height = videoHeight * width / videoWidth;
                }
            } else if (widthMode == MeasureSpec.EXACTLY) {
                // only the width is fixed, adjust the height to match aspect ratio if possible
                int adjustedHeight = width * videoHeight / videoWidth;
                if (heightMode == MeasureSpec.AT_MOST && adjustedHeight > height) {
                    // couldn't match aspect ratio within the constraints, shrink the width instead
                    width = videoWidth * height / videoHeight;
                } else {
                    height = adjustedHeight;
                }
            } else if (heightMode == MeasureSpec.EXACTLY) {
                // only the height is fixed, adjust the width to match aspect ratio if possible
                int adjustedWidth = height * videoWidth / videoHeight;
                if (widthMode == MeasureSpec.AT_MOST && adjustedWidth > width) {
                    // couldn't match aspect ratio within the constraints, shrink the height instead
                    height = videoHeight * width / videoWidth;
                } else {
                    width = adjustedWidth;
                }
            } else {
                // neither the width nor the height are fixed, try to use actual video size
                int adjustedWidth;
                if (heightMode == MeasureSpec.AT_MOST && videoHeight > height) {
                    // Example: a 640x480 video with at most 400 height gives a width of
                    // 400*640/480 = 533.
                    adjustedWidth = height * videoWidth / videoHeight;
                } else {
                    adjustedWidth = videoWidth;
                    height = videoHeight;
                }
                if (widthMode == MeasureSpec.AT_MOST && adjustedWidth > width) {
                    // couldn't match aspect ratio within the constraints
                    height = videoHeight * width / videoWidth;
                } else {
                    width = adjustedWidth;
                }
            }
        }
        setMeasuredDimension(width, height);
    }
}
