// Stands in for BokeCC's DocWebView (renders a courseware page): a plain white view that reports the page loaded.
package com.bokecc.ccdocview;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class DocWebView extends FrameLayout {
    private OnDpCompleteListener onDpCompleteListener;

    public DocWebView(Context context) {
        super(context);
    }

    public void setOnDpCompleteListener(OnDpCompleteListener listener) {
        onDpCompleteListener = listener;
    }

    public void setDocBackground() {
        setBackgroundColor(Color.WHITE);
    }

    void onPageLoaded(final int width, final int height) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (onDpCompleteListener != null) {
                onDpCompleteListener.dpLoadComplete(width, height);
            }
        });
    }

    public interface OnDpCompleteListener {
        void dpLoadComplete(int width, int height);

        void dpLoading();

        void dpAnimationChange(int step);

        void dpLoadError();
    }
}
