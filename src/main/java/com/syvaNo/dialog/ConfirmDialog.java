/*
 * Two-button confirmation dialog built on BaseDialogFragment, created either through Builder or
 * through the protected constructor plus setters. Views are looked up and wired in onStart, each
 * time the dialog starts, and then filled. Values from setContent, setConfimText and
 * setConfimBtnColor take precedence over the Builder's, and Builder values apply only when a
 * Builder was given. Clicks go to the listener set with setOnConfirmListener, or else to the
 * Builder's listener; neither button dismisses the dialog itself.
 */
package com.syvaNo.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.syvaNo.R;

public class ConfirmDialog extends BaseDialogFragment {

    /**
     * These views stay null until the first onStart binds them.
     */
    TextView tv_title;
    TextView tv_cancel;
    TextView tv_confim;
    /**
     * Public, so callers can reach the content view once the dialog has started.
     */
    public TextView tv_content;
    private Builder mBuilder;
    private CharSequence mConfimText;
    private CharSequence mContent;
    private OnConfirmListener mOnConfirmListener;
    /**
     * -1 marks that setConfimBtnColor was never called; onStart then falls back to the Builder's
     * color.
     */
    private int mConfimBtnColor = -1;

    /**
     * Without a Builder, onStart leaves the title, content and buttons as the layout defines them,
     * apart from values given through the setters.
     */
    protected ConfirmDialog() {
    }

    private ConfirmDialog(Builder builder) {

        this.mBuilder = builder;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_confirm;
    }


    protected void setBuilder(Builder builder) {
        this.mBuilder = builder;
    }

    /**
     * Before onStart this only stores the text for onStart to apply; after binding it also updates
     * the view at once.
     */
    public void setContent(CharSequence content) {
        mContent = content;
        if (tv_content != null) {
            tv_content.setText(mContent);
        }
    }

    public void setConfimText(CharSequence confimText) {
        mConfimText = confimText;
        if (tv_confim != null) {
            tv_confim.setText(confimText);
        }
    }

    public void setOnConfirmListener(OnConfirmListener onConfirmListener) {
        mOnConfirmListener = onConfirmListener;
    }

    public void setConfimBtnColor(int color) {
        mConfimBtnColor = color;
        if (tv_confim != null) {
            tv_confim.setTextColor(color);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // mView was set by the base class in onCreateDialog or onCreateView, so it is available by
        // the time onStart runs.
        tv_title = mView.findViewById(R.id.tv_title);
        tv_content = mView.findViewById(R.id.tv_content);
        tv_cancel = mView.findViewById(R.id.tv_cancel);
        tv_confim = mView.findViewById(R.id.tv_confim);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The setter listener wins, and the Builder's listener is only a fallback; with
                // neither set, clicks do nothing.
                if (mOnConfirmListener != null) {
                  mOnConfirmListener.onDialogCancel();
                } else if (mBuilder != null && mBuilder.onConfirmListener != null) {
                    mBuilder.onConfirmListener.onDialogCancel();
                }
            }
        });

        tv_confim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnConfirmListener != null) {
                  mOnConfirmListener.onDialogConfirm();
                } else if (mBuilder != null && mBuilder.onConfirmListener != null) {
                    mBuilder.onConfirmListener.onDialogConfirm();
                }
            }
        });

        // Builder values are applied only when a Builder was given; setter values always are.
        if (mBuilder != null) {
            // A null or empty title hides the title view instead of showing blank space.
            if (TextUtils.isEmpty(mBuilder.title)) {
                tv_title.setVisibility(View.GONE);
            } else {
                tv_title.setText(mBuilder.title);
            }

            // Content from setContent wins over the Builder's content even when a Builder is
            // present.
            if (!TextUtils.isEmpty(mContent)) {
                tv_content.setText(mContent);
            } else {
                tv_content.setText(mBuilder.content);
            }

            // When cancelBtnIsShow is false the cancel button is hidden; otherwise it keeps the
            // layout's text unless cancelText is non-empty.
            if (!mBuilder.cancelBtnIsShow) {
                tv_cancel.setVisibility(View.GONE);
            } else {
                if (!TextUtils.isEmpty(mBuilder.cancelText)) {
                    tv_cancel.setText(mBuilder.cancelText);
                }
            }
            if (!TextUtils.isEmpty(mConfimText)) {
                tv_confim.setText(mConfimText);
            } else if (!TextUtils.isEmpty(mBuilder.confimText)) {
                tv_confim.setText(mBuilder.confimText);
            }
            // Color precedence is setter value (not -1), then Builder value (non-zero), then the
            // layout's color; for example, a Builder color of 0 with no setter call leaves the
            // layout color.
            if (mConfimBtnColor != -1) {
                tv_confim.setTextColor(mConfimBtnColor);
            } else if (mBuilder.confimBtnColor != 0) {
                tv_confim.setTextColor(mBuilder.confimBtnColor);
            }

        } else {
            // Without a Builder only setter values are applied, and the title and cancel button
            // keep the layout's defaults.
            if (!TextUtils.isEmpty(mContent)) {
                tv_content.setText(mContent);
            }
            if (!TextUtils.isEmpty(mConfimText)) {
                tv_confim.setText(mConfimText);
            }
            if (mConfimBtnColor != -1) {
                tv_confim.setTextColor(mConfimBtnColor);
            }
        }
    }

    /**
     * Receives the confirm and cancel button clicks from onStart's handlers.
     */
    public interface OnConfirmListener {
        void onDialogConfirm();
        void onDialogCancel();
    }

    /**
     * Its fields are read directly by ConfirmDialog.onStart rather than through getters.
     */
    public static class Builder {

        private String title;
        private String content;
        private String cancelText;
        private String confimText;
        private int cancelBtnColor;
        private int confimBtnColor;
        private OnConfirmListener onConfirmListener;
        /**
         * True by default, so the cancel button is shown unless cancelBtnIsShow(false) is called.
         */
        private boolean cancelBtnIsShow = true;

        public Builder cancelBtnColor(int color) {
            this.cancelBtnColor = color;
            return this;
        }

        public Builder confimBtnColor(int color) {
            this.confimBtnColor = color;
            return this;
        }

        public Builder cancelBtnIsShow(boolean isShow) {
            this.cancelBtnIsShow = isShow;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder content(String content) {
            this.content = content;
            return this;
        }

        public Builder cancelText(String cancelText) {
            this.cancelText = cancelText;
            return this;
        }

        public Builder confimText(String confimText) {
            this.confimText = confimText;
            return this;
        }

        public Builder listener(OnConfirmListener onConfirmListener) {
            this.onConfirmListener = onConfirmListener;
            return this;
        }


        /**
         * The dialog keeps a reference to this Builder and reads it in onStart, so Builder changes
         * made before the dialog starts are still seen.
         */
        public ConfirmDialog build() {
            return new ConfirmDialog(this);
        }
    }
}
