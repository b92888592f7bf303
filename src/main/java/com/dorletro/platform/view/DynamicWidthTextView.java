/*
 * A TextView that resizes its own layout width to fit its text each time non-empty text is set.
 * Plain text is measured with the view's paint, padded with two dimension values plus 20 pixels,
 * and capped at mMaxWidth. Text containing emoji is measured by EmojiUtil instead and is not
 * capped. The new width is written to the layout params in a posted runnable, so it applies after
 * the current call returns. The second setText overload skips measuring and applies a width given
 * by the caller in the same posted way.
 */
package com.dorletro.platform.view;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorletro.platform.R;
import com.dorletro.platform.platform.publics.CallbackManager;
import com.dorletro.platform.utils.EmojiUtil;

public class DynamicWidthTextView extends TextView {
  private Rect mRect;
  private TextPaint mTextPaint;
  private final String TAG;
  private int mMaxWidth;
  /**
   * Platform type passed to EmojiUtil; it stays 106 unless the SDK callback is registered when
   * text is set.
   */
  private int mPlatfromCode = 106;

  public DynamicWidthTextView(final Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    mRect = new Rect();
    TAG = getClass().getSimpleName();
    mMaxWidth = getResources().getDimensionPixelOffset(R.dimen.x588);
  }

  public DynamicWidthTextView(Context context) {
    this(context, null);
  }

  public DynamicWidthTextView(Context context, AttributeSet attrs) {
    this(context, attrs, android.R.attr.textViewStyle);
  }

  @Override
  public void setText(CharSequence text, BufferType type) {
    // This can run from TextView's constructor before mRect and mMaxWidth are set, so both are
    // made here when still unset.
    super.setText(text, type);
    try {
      if (TextUtils.isEmpty(text) || getContext() == null)
        return;
      // The platform type is read again on every non-empty setText, so a callback registered later
      // is picked up.
      if (CallbackManager.getInstance().SDKManagerCallback != null) {
        mPlatfromCode = CallbackManager.getInstance().SDKManagerCallback.onGetPlatformType();
      }
      if (EmojiUtil.hasEmoji(mPlatfromCode, getContext(), text.toString(), 0)) {
        final int width =
            EmojiUtil.getEmojiContentWidth(mPlatfromCode, getContext(), text.toString(), 0, getPaint());
        post(new Runnable() {

          @Override
          public void run() {
            try {
              ViewGroup.LayoutParams lp = getLayoutParams();
              // Emoji text gets the same padding as plain text, but it is not capped at mMaxWidth.
              lp.width = width + getResources().getDimensionPixelOffset(R.dimen.x30) + getResources()
                  .getDimensionPixelOffset(R.dimen.x15) + 20;
              setLayoutParams(lp);
            } catch (Exception e) {}
          }
        });
      } else {
        mTextPaint = getPaint();
        if (mRect == null)
          mRect = new Rect();
        if (mMaxWidth == 0)
          mMaxWidth = getResources().getDimensionPixelOffset(R.dimen.x588);
        // Example: text bounds 200 px wide with the two dimens at 30 and 15 px give 200 + 30 + 15
        // + 20 = 265, and the next line keeps the smaller of 265 and mMaxWidth.
        mTextPaint.getTextBounds(text.toString(), 0, text.length(), mRect);
        final int finalWidth = mRect.width() + getResources().getDimensionPixelOffset(R.dimen.x30) + getResources()
            .getDimensionPixelOffset(R.dimen.x15) + 20;
        int finalWidth2 = finalWidth > mMaxWidth ? mMaxWidth : finalWidth;
        post(new Runnable() {

          @Override
          public void run() {
            try {
              // If the view has no layout params yet, the exception is swallowed and the width
              // stays unchanged.
              ViewGroup.LayoutParams lp = getLayoutParams();
              lp.width = finalWidth2;
              setLayoutParams(lp);
            } catch (Exception e) {}
          }
        });
      }
    } catch (Exception e) {}

  }

  /**
   * Calls TextView's setText directly, so the measuring override above does not run; width is in
   * pixels.
   */
  public void setText(CharSequence text, final int width) {
    super.setText(text, BufferType.NORMAL);
    post(new Runnable() {

      @Override
      public void run() {
        try {
          ViewGroup.LayoutParams lp = getLayoutParams();
          lp.width = width;
          setLayoutParams(lp);
        } catch (Exception e) {}
      }
    });
  }

}
