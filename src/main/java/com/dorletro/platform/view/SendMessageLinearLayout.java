/*
 * Builds a chat input bar with a text field, an emoji toggle, an emoji grid panel added below on
 * demand, and a mute tip inflated from a stub. A keyboard-height popup reports heights to
 * onKeyboardHeightChanged. That method lifts the input area by a bottom margin, which
 * getCurrentKeyboardIsShowing later reads back, and it opens the emoji panel once the keyboard has
 * closed. Typing "@" or long-pressing an avatar inserts a mention as a view span, and
 * sendMsgCallManager turns those spans into numbered placeholders plus a JSON array for the SDK
 * callback. setChatGap locks or unlocks input and runs a ten-minute local countdown kept in shared
 * preferences. The host must forward onResume, onPause and onDestroy so the keyboard observer and
 * the countdown timer are attached and released.
 */
package com.dorletro.platform.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ReplacementSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewStub;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorletro.platform.R;
import com.dorletro.platform.activity.ClassroomActivity;
import com.dorletro.platform.activity.ClassroomTableActivity;
import com.dorletro.platform.adapter.EmojiGridAdapter;
import com.dorletro.platform.callback.IAvaterLongClickListener;
import com.dorletro.platform.callback.KeyboardHeightObserver;
import com.dorletro.platform.dialog.KeyboardHeightProviderPopupWindow;
import com.dorletro.platform.dialog.SelectUserDialog;
import com.dorletro.platform.model.ClassmateModel;
import com.dorletro.platform.model.EmojiModel;
import com.dorletro.platform.model.GapTypeEnum;
import com.dorletro.platform.model.SwitchScreenOrientationParamsModel;
import com.dorletro.platform.platform.publics.CallbackManager;
import com.dorletro.platform.utils.EmojiUtil;
import com.dorletro.platform.utils.SPUtil;
import com.dorletro.platform.wrapper.TInputConnection;
import com.syvaNo.adapter.base.recyclerview.OnItemClickListener;
import com.syvaNo.util.KeyboardUtils;
import com.syvaNo.util.LogUtils;
import com.syvaNo.util.ScreenUtils;
import com.syvaNo.util.SizeUtils;
import com.syvaNo.util.ThreadUtils;
import com.syvaNo.util.ToastUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own keyboard-height observer, as the click listener for the emoji toggle, emoji
 * delete and emoji send views, and as the avatar long-click listener that adds mentions.
 */
public class SendMessageLinearLayout extends LinearLayout implements KeyboardHeightObserver,
        View.OnClickListener, IAvaterLongClickListener {

    private Handler mHandler;

    /**
     * sendMessage rejects trimmed text whose length is this value or more, so at most 149
     * characters get through.
     */
    private final int MAX_INPUT_COUNT = 150;
    /**
     * Created in init from the host Activity, started after the first posted runnable and closed
     * in onDestroy; its observer is set and cleared by onResume and onPause.
     */
    private KeyboardHeightProviderPopupWindow mKeyboardHeightProviderPopupWindow;

    /**
     * Optional; it receives every height and width after this view has applied its own margin and
     * emoji-panel changes.
     */
    private OnKeyboardHeightChangeListener mOnKeyboardHeightChangeListener;

    /**
     * The input-area views stay null until initInpoutAreaView runs, which first happens in the
     * runnable posted by init.
     */
    private RelativeLayout rl_edittext_area;
    private UnicodeTextView tv_emoji;
    private MonitorKeyBoardEditText et_send_msg;
    /**
     * The emoji panel views stay null until the emoji toggle is first tapped, so every use outside
     * onClick checks ll_emoji_area for null.
     */
    private LinearLayout ll_emoji_area;
    private RecyclerView emojiRecyclerView;
    private LinearLayout ll_chat_emoji_delete;
    private Button btn_chat_emoji_send;

    /**
     * Supplies the portrait and landscape parent groups and layout params; while it is null,
     * setSwitchScreenOrientation only inflates the input area and does not move this view.
     */
    private SwitchScreenOrientationParamsModel mSwitchScreenOrientationParams;

    public SendMessageLinearLayout(Context context) {
        this(context, null);
    }

    public SendMessageLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    /**
     * The two shorter constructors reach this one with -1 as defStyleAttr, so every instance goes
     * through init.
     */
    public SendMessageLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The context is cast to Activity here and in several later methods, so this view must be
        // created with an Activity context.
        mKeyboardHeightProviderPopupWindow = new KeyboardHeightProviderPopupWindow(
                (Activity) getContext());

        // Vertical order puts the input area, added at index 0, above the emoji panel, added at
        // index 1.
        setOrientation(LinearLayout.VERTICAL);

        // Deferred to the view's message queue, so the input area is inflated and the height popup
        // started after construction has returned.
        post(new Runnable() {
            @Override
            public void run() {
                setSwitchScreenOrientation();
                mKeyboardHeightProviderPopupWindow.start();
            }
        });
    }

    /**
     * Registers this view for keyboard heights; together with onPause it limits margin updates to
     * the time the host is resumed.
     */
    public void onResume() {
        if (mKeyboardHeightProviderPopupWindow != null) {
            mKeyboardHeightProviderPopupWindow.setKeyboardHeightObserver(this);
        }
    }

    /**
     * Clearing the observer means heights reported while paused do not move the input area or
     * toggle the emoji panel.
     */
    public void onPause() {
        if (mKeyboardHeightProviderPopupWindow != null) {
            mKeyboardHeightProviderPopupWindow.setKeyboardHeightObserver(null);
        }
    }

    /**
     * Stops the height popup and any running mute countdown, so no timer ticks remain after the
     * host is destroyed.
     */
    public void onDestroy() {
        if (mKeyboardHeightProviderPopupWindow != null) {
            mKeyboardHeightProviderPopupWindow.close();
        }
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    /**
     * Inflated once, on the first lock; tv_gap_tip stays null before that, which is why the unlock
     * runnable checks it.
     */
    private ViewStub vs_gap;
    private TextView tv_gap_tip;
    /**
     * Background Timer for the local mute countdown; each tick is moved to the main thread before
     * it touches views or the counter.
     */
    private Timer mTimer;
    /**
     * Seconds left in a local mute, starting at 600 and set back to 600 when a teacher mute is
     * applied or a timed local mute is lifted.
     */
    private int mSurplusGapSecond = 10 * 60;

    /**
     * Locks input when gap is true and unlocks it when false; gapType TEACHER gives a fixed banned
     * state with toasts, while other non-null types start or resume a ten-minute local countdown.
     */
    public void setChatGap(final boolean gap, final GapTypeEnum gapType) {
        // Read before the posted runnables change it, so the input field must already be inflated
        // and held inside a RelativeLayout when this is called.
        final RelativeLayout.LayoutParams layoutParams =
                (RelativeLayout.LayoutParams) et_send_msg.getLayoutParams();
        final int paddingLeftRight = getResources().getDimensionPixelOffset(R.dimen.x20);
        final int paddingTopBottom = getResources().getDimensionPixelOffset(R.dimen.x15);

        // Unlock path: clears the stored local mute start so a later local mute counts from a
        // fresh record.
        if (gap == false) {
            if (CallbackManager.getInstance().SDKManagerCallback != null) {
                // Same preference key that the local lock branch reads to resume a countdown that
                // started earlier.
                String key = CallbackManager.getInstance().SDKManagerCallback.getUserId() + "_" +
                        "gap_local";
                SPUtil.getInstance(getContext()).getEdit().remove(key).commit();
            }

            tv_emoji.setVisibility(View.VISIBLE);
            // View changes are queued on the input field, so a lock and an unlock issued one after
            // the other take effect in the order they were called.
            et_send_msg.post(new Runnable() {
                @Override
                public void run() {
                    if (tv_gap_tip != null) {
                        tv_gap_tip.setVisibility(View.GONE);
                    }
                    // Restores typing and plain text input, and drops the left margin that the
                    // lock path added.
                    et_send_msg.setChatEnable(true);
                    et_send_msg.setInputType(EditorInfo.TYPE_CLASS_TEXT);
                    layoutParams.setMargins(0, paddingTopBottom, paddingLeftRight, paddingTopBottom);
                    et_send_msg.setLayoutParams(layoutParams);
                }
            });

            // A teacher unlock only shows a toast. Other unlocks reset the counter, stop the timer
            // and restore the area height to y105, but only when a timer already exists.
            if (gapType == GapTypeEnum.TEACHER) {
                ToastUtils.getInstance().showInCenter(getContext().getResources().getString(R.string
                        .cancellation));
            } else {
                if (mTimer != null) {
                    mSurplusGapSecond = 10 * 60;
                    mTimer.cancel();

                    LinearLayout.LayoutParams rlLayoutParams = (LinearLayout.LayoutParams)
                            rl_edittext_area.getLayoutParams();
                    rlLayoutParams.height = getResources().getDimensionPixelOffset(R.dimen.y105);
                    rl_edittext_area.setLayoutParams(rlLayoutParams);
                }
            }
        } else if (gap == true) {
            // Lock path: the emoji button is hidden at once, which getChatEnableByUI reads as chat
            // being disabled; the remaining changes run posted.
            tv_emoji.setVisibility(View.GONE);
            et_send_msg.post(new Runnable() {
                @Override
                public void run() {
                    // A ViewStub can be inflated only once, so the inflated tip view is kept and
                    // reused on later locks.
                    if (tv_gap_tip == null) {
                        vs_gap = (ViewStub) rl_edittext_area.findViewById(R.id.vs_gap);
                        tv_gap_tip = (TextView) vs_gap.inflate();
                    }

                    // Closes the soft keyboard before disabling chat, so the field is not left
                    // open while locked.
                    KeyboardUtils.closeKeybord(getContext());
                    et_send_msg.setChatEnable(false);
                    tv_gap_tip.setVisibility(View.VISIBLE);

                    // With a null gapType, the field is locked with no tip text, height change or
                    // timer.
                    if (gapType != null) {
                        if (gapType == GapTypeEnum.TEACHER) {
                            // Teacher mute: clears any local mute record, shows the banned text at
                            // height y105, and cancels a running local countdown so that countdown
                            // cannot lift the teacher's lock.
                            if (CallbackManager.getInstance().SDKManagerCallback != null) {
                                String key = CallbackManager.getInstance().SDKManagerCallback
                                        .getUserId() + "_" +
                                        "gap_local";
                                SPUtil.getInstance(getContext()).getEdit().remove(key).commit();
                            }
                            tv_gap_tip.setTextSize(SizeUtils.px2sp(getResources()
                                    .getDimensionPixelOffset(R.dimen.x32)));
                            tv_gap_tip.setText(getResources().getString(R.string.banned));

                            LinearLayout.LayoutParams rlLayoutParams = (LinearLayout.LayoutParams)
                                    rl_edittext_area.getLayoutParams();
                            rlLayoutParams.height = getResources().getDimensionPixelOffset(R.dimen
                                    .y105);
                            rl_edittext_area.setLayoutParams(rlLayoutParams);

                            mSurplusGapSecond = 10 * 60;
                            if (mTimer != null) {
                                mTimer.cancel();
                            }
                        } else {
                            // Local mute: resumes from the stored start time when it is under ten
                            // minutes old. For example, a start 240 seconds ago gives 600 - 240 =
                            // 360 seconds left. With no record, or a record at least 600 seconds
                            // old, the current time is stored as the new start and the counter is
                            // left unchanged.
                            if (CallbackManager.getInstance().SDKManagerCallback != null) {
                                String key = CallbackManager.getInstance().SDKManagerCallback
                                        .getUserId() + "_" +
                                        "gap_local";
                                long oldTime = SPUtil.getInstance(getContext()).getSp().getLong(
                                        key, -1);

                                long time = new Date().getTime();
                                if (oldTime != -1) {
                                    long subValue = (time - oldTime) / 1000;
                                    if (subValue < 10 * 60) {
                                        mSurplusGapSecond = (int) (10 * 60 - subValue);
                                    } else {
                                        SPUtil.getInstance(getContext()).getEdit().putLong(key, time)
                                                .commit();
                                    }
                                } else {
                                    SPUtil.getInstance(getContext()).getEdit().putLong(key, time)
                                            .commit();
                                }
                            }

                            // Shows 10 minutes when exactly 600 seconds remain; otherwise whole
                            // minutes plus one, so 359 seconds gives 5 + 1 = 6 and 59 seconds
                            // gives 0 + 1 = 1.
                            Spanned spanned = Html.fromHtml
                                    ("很抱歉，您的发言含敏感信息，已被禁言，<font color='#009887'>"
                                            + (mSurplusGapSecond == 10 * 60 ? mSurplusGapSecond /
                                            60 : mSurplusGapSecond / 60 + 1) + "</font>分钟后可继续发言");
                            tv_gap_tip.setText(spanned);
                            tv_gap_tip.setTextSize(SizeUtils.px2sp(getResources()
                                    .getDimensionPixelOffset(R.dimen.x30)));

                            LinearLayout.LayoutParams rlLayoutParams = (LinearLayout.LayoutParams)
                                    rl_edittext_area.getLayoutParams();
                            // The area is set taller (y190) when the host is not a
                            // ClassroomActivity, and y130 otherwise.
                            rlLayoutParams.height = getResources().getDimensionPixelOffset
                                    (getContext() instanceof ClassroomActivity ? R.dimen.y130 :
                                            R.dimen.y190);
                            rl_edittext_area.setLayoutParams(rlLayoutParams);

                            // Counts the remaining gap down once a second and lifts it at zero
                            if (mTimer != null) {
                                // Cancelling first keeps at most one countdown ticking when a
                                // local lock is applied again.
                                mTimer.cancel();
                            }
                            // A cancelled java.util.Timer cannot take new tasks, so each countdown
                            // needs a new Timer.
                            mTimer = new Timer();
                            // The first tick fires after one second and then once a second after
                            // that.
                            mTimer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    // Ticks run on the Timer's own thread; moving them to the main
                                    // thread keeps view updates and changes to mSurplusGapSecond
                                    // on a single thread.
                                    ThreadUtils.runOnMainThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            mSurplusGapSecond--;
                                            // At zero, the non-teacher unlock branch runs, which
                                            // cancels this timer, resets the counter to 600 and
                                            // clears the stored start.
                                            if (mSurplusGapSecond == 0) {
                                                setChatGap(false, GapTypeEnum.LOCAL);
                                            } else {
                                                Spanned spanned = Html.fromHtml
                                                        ("很抱歉，您的发言含敏感信息，已被禁言，<font color='#009887'>" +
                                                                (mSurplusGapSecond / 60 + 1) + "</font>分钟后可继续发言");
                                                tv_gap_tip.setText(spanned);
                                            }
                                        }
                                    });
                                }
                            }, 1000, 1000);
                        }
                    }

                    // While locked, the field gets the same left margin as its right, TYPE_NULL
                    // input and a hidden emoji panel.
                    layoutParams.setMargins(paddingLeftRight, paddingTopBottom, paddingLeftRight,
                            paddingTopBottom);
                    et_send_msg.setLayoutParams(layoutParams);
                    et_send_msg.setInputType(EditorInfo.TYPE_NULL);
                    if (ll_emoji_area != null) {
                        ll_emoji_area.setVisibility(View.GONE);
                    }

                    // Only the teacher mute shows a toast; a local mute relies on the tip text.
                    if (gapType == GapTypeEnum.TEACHER) {
                        ToastUtils.getInstance().showInCenter(getContext().getResources()
                                .getString(R.string.banned));
                    }
                }
            });
        }

        // When onGetPlatformType returns 101, the whole window is relaid out after the mute
        // change.
        if (CallbackManager.getInstance().SDKManagerCallback != null && CallbackManager.getInstance()
                .SDKManagerCallback.onGetPlatformType() == 101) {
            ((Activity) getContext()).getWindow().getDecorView().requestLayout();
        }
    }


    /**
     * Reports enabled before the input area exists and whenever the emoji button is visible; only
     * the lock path hides that button.
     */
    public boolean getChatEnableByUI() {
        return tv_emoji == null || tv_emoji.getVisibility() == View.VISIBLE;
    }


    public void setSwitchScreenOrientationParams(SwitchScreenOrientationParamsModel
                                                         switchScreenOrientationParams) {
        mSwitchScreenOrientationParams = switchScreenOrientationParams;
    }


    /**
     * Hiding the bar also closes the emoji panel, so the panel is not still open when the bar is
     * shown again.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (View.GONE == visibility && ll_emoji_area != null) {
            ll_emoji_area.setVisibility(View.GONE);
        }
    }

    public void closeEmojiArea() {
        if (ll_emoji_area != null) {
            ll_emoji_area.setVisibility(GONE);
        }
    }

    public View getEmojiArea() {
        return ll_emoji_area;
    }

    /**
     * Inferred from the bottom margin that onKeyboardHeightChanged sets, so any reported height
     * above zero counts as the keyboard showing.
     */
    public boolean getCurrentKeyboardIsShowing() {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rl_edittext_area
                .getLayoutParams();
        if (layoutParams.bottomMargin > 0) {
            return true;
        }
        return false;
    }

    /**
     * Inflates the input area first. It then moves this view into the portrait group (visible) or
     * the landscape group (hidden) for the current orientation; any other orientation value only
     * closes the keyboard.
     */
    public void setSwitchScreenOrientation() {
        initInpoutAreaView();

        if (mSwitchScreenOrientationParams == null) {
            return;
        }

        KeyboardUtils.closeKeybord(getContext());

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            changeViewGroupParams(mSwitchScreenOrientationParams.portraitViewGroup,
                    mSwitchScreenOrientationParams.portraitParams);

            rl_edittext_area.setBackgroundColor(getResources().getColor(R.color
                    .color_portrait_edittext_bg));
            setVisibility(View.VISIBLE);
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            changeViewGroupParams(mSwitchScreenOrientationParams.landscapeViewGroup,
                    mSwitchScreenOrientationParams.landscapeParams);

            rl_edittext_area.setBackgroundColor(getResources().getColor(R.color
                    .color_landscape_edittext_bg));

            setVisibility(View.GONE);
        }
    }

    /**
     * Moves this view only when it is attached and its current parent differs from the target
     * group, detaching it and re-adding it with the given params; otherwise nothing changes.
     */
    private void changeViewGroupParams(ViewGroup viewGroup, ViewGroup.LayoutParams layoutParams) {
        ViewParent tmpParent = getParent();
        if (viewGroup != null && layoutParams != null && tmpParent != null) {
            ViewGroup pvg = (ViewGroup) tmpParent;

            if (pvg.hashCode() != viewGroup.hashCode()) {
                pvg.removeView(this);

                viewGroup.addView(this, layoutParams);
            }
        }
    }

    /**
     * Inflates the input layout once and inserts it at index 0, wiring the emoji toggle, the text
     * watcher, the send action and the backspace handler.
     */
    private void initInpoutAreaView() {
        if (rl_edittext_area == null) {
            View viewInput = LayoutInflater.from(getContext()).inflate(R.layout.layout_chat_edittext,
                    null);
            rl_edittext_area = viewInput.findViewById(R.id.rl_chat_edittext);
            tv_emoji = rl_edittext_area.findViewById(R.id.tv_emoji);
            et_send_msg = rl_edittext_area.findViewById(R.id.et_send_msg);

            tv_emoji.setOnClickListener(this);
            et_send_msg.addTextChangedListener(mTextWatcher);
            et_send_msg.setOnEditorActionListener(onEditorActionListener);
            // LinkMovementMethod lets clickable spans inside the field respond to touches.
            et_send_msg.setMovementMethod(LinkMovementMethod.getInstance());
            // Returning true consumes the key, so every backspace goes through
            // EmojiUtil.deleteInputOne instead of the default one-character delete.
            et_send_msg.setBackSpaceLisetener(new TInputConnection.BackspaceListener() {
                @Override
                public boolean onBackspace() {
                    EmojiUtil.deleteInputOne(et_send_msg);
                    return true;
                }
            });

            addView(viewInput, 0);
        }
    }

    /**
     * Inflates the emoji panel once, hidden, and puts it at index 1 below the input area, building
     * its grid adapter at the same time.
     */
    private void initEmojiAreaView() {
        if (ll_emoji_area == null) {
            View viewEmoji = LayoutInflater.from(getContext()).inflate(R.layout
                    .layout_emoji_area, null);
            ll_emoji_area = (LinearLayout) viewEmoji.findViewById(R.id.ll_emoji_area);
            ll_emoji_area.setVisibility(GONE);
            emojiRecyclerView = ll_emoji_area.findViewById(R.id.emojiRecyclerView);
            ll_chat_emoji_delete = ll_emoji_area.findViewById(R.id.ll_chat_emoji_delete);
            btn_chat_emoji_send = ll_emoji_area.findViewById(R.id.btn_chat_emoji_send);

            ll_chat_emoji_delete.setOnClickListener(this);
            btn_chat_emoji_send.setOnClickListener(this);
            initEmojiGridAdapter();
            addView(viewEmoji, 1);
        }
        // While the panel's height is still zero, the whole window is asked to lay out again.
        if (ll_emoji_area != null && ll_emoji_area.getHeight() == 0) {
            ((Activity) getContext()).getWindow().getDecorView().requestLayout();
        }
    }

    private EmojiGridAdapter mEmojiGridAdapter;

    /**
     * Builds the grid once, with 4 columns inside ClassroomTableActivity and 5 elsewhere; the
     * emoji list depends on the platform type from SDKManagerCallback.
     */
    private void initEmojiGridAdapter() {
        if (mEmojiGridAdapter == null && emojiRecyclerView != null) {
            int spanCount = getContext() instanceof ClassroomTableActivity ? 4 : 5;
            emojiRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), spanCount));
            mEmojiGridAdapter = new EmojiGridAdapter(getContext(), EmojiUtil.getEmojiModelList
                    (getContext(), CallbackManager.getInstance().SDKManagerCallback
                            .onGetPlatformType()));
            mEmojiGridAdapter.setOnItemClickListener(mOnItemClickListener);
            emojiRecyclerView.setAdapter(mEmojiGridAdapter);
        }
    }

    /**
     * Created once and reused for every "@" typed; mClassmateDatas holds the list last shown, so a
     * clicked position maps back to the right user.
     */
    private SelectUserDialog mSelectUserDialog;
    private List<ClassmateModel> mClassmateDatas;


    /**
     * Sets the input area's bottom margin to the keyboard height, lifting it above the keyboard,
     * and sets it back to zero when the keyboard closes. For example, tapping the emoji toggle
     * with the keyboard open sets mOpenEmojiArea; the keyboard then closes, height 0 arrives, and
     * the panel opens with the flag cleared.
     */
    @Override
    public void onKeyboardHeightChanged(int height, int width) {
        if (rl_edittext_area != null) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rl_edittext_area
                    .getLayoutParams();
            layoutParams.setMargins(0, 0, 0, height);
            rl_edittext_area.setLayoutParams(layoutParams);
            ((Activity) getContext()).getWindow().getDecorView().requestLayout();
        }

        if (ll_emoji_area != null) {
            // While the keyboard is up, the emoji panel is always hidden so the two never show
            // together.
            if (height > 0) {
                ll_emoji_area.setVisibility(GONE);
            } else if (mOpenEmojiArea) {
                ll_emoji_area.setVisibility(VISIBLE);
                mOpenEmojiArea = false;
            }
        }

        if (height > 0 && ll_emoji_area != null) {
            ll_emoji_area.setVisibility(GONE);
        }

        if (mOnKeyboardHeightChangeListener != null) {
            mOnKeyboardHeightChangeListener.onKeyboardHeightChanged(height, width);
        }
    }

    /**
     * Set when the emoji toggle is tapped with the keyboard open, so the panel opens only after a
     * height of 0 is reported.
     */
    private boolean mOpenEmojiArea;

    /**
     * The emoji toggle closes an open panel, opens it when no keyboard is showing, or closes the
     * keyboard first and defers the opening; delete removes one input unit and send runs
     * sendMessage.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_emoji) {
            initEmojiAreaView();
            if (ll_emoji_area.getVisibility() == VISIBLE) {
                ll_emoji_area.setVisibility(GONE);
            } else if (!getCurrentKeyboardIsShowing()) {
                ll_emoji_area.setVisibility(VISIBLE);
            } else {
                mOpenEmojiArea = true;
                KeyboardUtils.closeKeybord(getContext());
            }
        } else if (id == R.id.ll_chat_emoji_delete) {
            EmojiUtil.deleteInputOne(et_send_msg);
        } else if (id == R.id.btn_chat_emoji_send) {
            sendMessage();
        }
    }

    /**
     * Keeps the emoji send button in step with the text, and opens the user picker when a single
     * "@" is typed with mentions supported.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence text, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence text, int start, int before, int count) {
            // Reads the whole trimmed field rather than the changed range, so text made only of
            // spaces counts as empty.
            String msg = et_send_msg.getText().toString().trim();

            if (btn_chat_emoji_send != null) {
                if (TextUtils.isEmpty(msg)) {
                    btn_chat_emoji_send.setBackgroundColor(getContext().getResources().getColor(R
                            .color.text_f8f8));
                    btn_chat_emoji_send.setTextColor(getContext().getResources().getColor(R.color
                            .text_666));
                } else {
                    btn_chat_emoji_send.setBackgroundColor(getContext().getResources().getColor(R
                            .color.color_main));
                    btn_chat_emoji_send.setTextColor(0xFFFFFFFF);
                }

                // The send button is disabled and greyed while the trimmed text is empty.
                btn_chat_emoji_send.setEnabled(!TextUtils.isEmpty(msg));
            }

            if (TextUtils.isEmpty(msg)) {
                return;
            }

            if (msg.length() < 1) {
                return;
            }

            // The checks below pass only for one newly inserted character. Typing "hi @" gives
            // start 3, before 0 and count 1, so the picker opens; pasting "@a" gives count 2 and
            // does not.
            if (start >= text.length()) {
                return;
            }

            if (before != 0) {
                return;
            }

            if (count != 1) {
                return;
            }

            if (CallbackManager.getInstance().SDKManagerCallback == null || !CallbackManager
                    .getInstance()
                    .SDKManagerCallback.onGetSupportAt()) {
                return;
            }

            if (!"@".equals("" + text.charAt(start))) {
                return;
            }

            if (CallbackManager.getInstance().classmateCallback == null) {
                return;
            }

            // Offer every user except the local one as an @-mention target
            List<ClassmateModel> tmpListData = new ArrayList<>(CallbackManager.getInstance()
                    .classmateCallback.getAllUserList());

            // Works on a copy and removes only the first entry with isSelf set, then stops.
            for (int i = 0; i < tmpListData.size(); i++) {
                ClassmateModel classmateModel = tmpListData.get(i);
                if (classmateModel != null && classmateModel.isSelf) {
                    tmpListData.remove(classmateModel);
                    break;
                }
            }

            // The dialog and its click listener are set up once; later "@" presses only replace
            // its data.
            if (mSelectUserDialog == null) {
                mSelectUserDialog = new SelectUserDialog();
                mSelectUserDialog.setItemClickListener(mSelectUserOnItemClickListener);
            }

            mSelectUserDialog.setDatas(tmpListData);
            mClassmateDatas = tmpListData;
            // Requires a FragmentActivity host, because the dialog is shown through the support
            // fragment manager.
            mSelectUserDialog.show(((FragmentActivity) getContext()).getSupportFragmentManager());
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Inserts the tapped emoji's span at the cursor, or at the end of the text when the field has
     * no selection (start -1), then puts the cursor after it.
     */
    private OnItemClickListener mOnItemClickListener = new OnItemClickListener<EmojiModel>() {
        @Override
        public boolean onItemLongClick(ViewGroup parent, View view, EmojiModel data, int position) {
            return false;
        }

        @Override
        public void onItemClick(ViewGroup parent, View view, EmojiModel data, int position) {
            if (data != null) {
                SpannableString spannableString = EmojiUtil.getEmojiSpannableString(getContext(),
                        data.text);
                if (spannableString != null) {
                    int start = et_send_msg.getSelectionStart();
                    if (start < 0) {
                        start = 0;
                        if (et_send_msg != null) {
                            Editable editable = et_send_msg.getText();
                            if (editable != null) {
                                String msg = editable.toString();
                                if (msg != null) {
                                    start = msg.length();
                                }
                            }
                        }
                    }
                    et_send_msg.getText().insert(start, spannableString);
                    et_send_msg.requestFocus();
                    et_send_msg.setSelection(start + spannableString.length());
                }
            }
        }
    };

    /**
     * Dismisses the picker and adds the picked user as a mention with isLongClick false, so the
     * typed "@" is replaced rather than kept.
     */
    private OnItemClickListener mSelectUserOnItemClickListener = new OnItemClickListener() {
        @Override
        public boolean onItemLongClick(ViewGroup parent, View view, Object data, int position) {
            return false;
        }

        @Override
        public void onItemClick(ViewGroup parent, View view, Object data, int position) {
            if (mSelectUserDialog != null) {
                mSelectUserDialog.dismiss();
            }
            if (mClassmateDatas != null && mClassmateDatas.size() > position) {
                ClassmateModel classmateModel = mClassmateDatas.get(position);

                addAtContentSpan(classmateModel, false);
            }
        }
    };

    /**
     * Shows a toast for empty text or text of 150 or more characters; otherwise it sends only when
     * SDKManagerCallback is set.
     */
    private void sendMessage() {
        String msg = et_send_msg.getText().toString().trim();
        if (TextUtils.isEmpty(msg)) {
            ToastUtils.getInstance().showInCenter(getResources().getString(R.string
                    .send_msg_not_empty));
        } else if (msg.length() >= MAX_INPUT_COUNT) {
            ToastUtils.getInstance().showInCenter(getResources().getString(R.string
                    .send_msg_not_over));
        } else {
            if (CallbackManager.getInstance().SDKManagerCallback != null) {
                sendMsgCallManager();
            }
        }
    }

    private SpannableString getAtContent(ClassmateModel classmateModel, boolean isLongClick) {
        if (classmateModel != null) {
            String atContent = "@" + classmateModel.userName + " ";
            int startIndex = 0;

            // For a picker selection, the character just before the cursor is deleted, so the "@"
            // typed to open the picker does not stay in front of the mention.
            if (et_send_msg.getSelectionStart() > 0 && !isLongClick) {
                et_send_msg.getText().delete(et_send_msg.getSelectionStart() - 1, et_send_msg
                        .getSelectionStart());

            }

            SpannableString spanString = new SpannableString(atContent);
            View item = LayoutInflater.from(getContext()).inflate(R.layout.item_at, rl_edittext_area,
                    false);
            item.setTag(classmateModel);
            TextView textView = (TextView) item;
            textView.setText(atContent);

            ViewSpan span = new ViewSpan(item, ScreenUtils.getScreenWidth(getContext()));
            spanString.setSpan(span, startIndex, spanString.length(), SpannableString
                    .SPAN_EXCLUSIVE_EXCLUSIVE);
            return spanString;
        } else {
            return null;
        }
    }

    /**
     * An avatar long-press adds a mention without deleting any character, and only when
     * onGetSupportAt allows mentions.
     */
    @Override
    public void onLongClick(ClassmateModel classmateModel) {
        if (CallbackManager.getInstance().SDKManagerCallback != null && CallbackManager.getInstance
                ().SDKManagerCallback.onGetSupportAt()) {
            addAtContentSpan(classmateModel, true);
        }
    }

    private void addAtContentSpan(ClassmateModel classmateModel, boolean isLongClick) {
        if (classmateModel != null) {
            SpannableString atContentSpan = getAtContent(classmateModel, isLongClick);
            if (atContentSpan != null) {
                Editable editable = et_send_msg.getText();

                int index = 0;

                LogUtils.d("getSelectionStart = " + et_send_msg.getSelectionStart());

                if (et_send_msg.getSelectionStart() > 0) {
                    index = et_send_msg.getSelectionStart();
                } else if (et_send_msg.getSelectionStart() == -1 && !TextUtils.isEmpty(editable
                        .toString())) {
                    index = editable.length();
                }

                et_send_msg.requestFocus();
                editable.insert(index, atContentSpan);
                et_send_msg.setSelection(index + atContentSpan.length());
            }
        }
    }


    /**
     * Replaces ASCII and full-width braces with backslash-escaped ASCII braces, so "a{b｝" becomes
     * "a\{b\}" and literal braces cannot be read as placeholders.
     */
    private static String escapeBraces(CharSequence text) {
        return text.toString().replaceAll("\\{|｛", "\\\\{").replaceAll("\\}|｝", "\\\\}");
    }

    /**
     * Builds the outgoing text and mention array from the field's spans, then sends both on the
     * main thread and clears the field.
     */
    private void sendMsgCallManager() {
        try {
            final StringBuffer sb = new StringBuffer();

            Editable editable = et_send_msg.getText();
            String msg = editable.toString();

            String cnLeft = "\\{";
            String cnRight = "\\}";
            String cnLeftTmp = "｛";
            String cnRightTmp = "｝";

            // This escaped copy is sent only when the text has no replacement spans; otherwise the
            // text is rebuilt segment by segment below.
            msg = msg.replaceAll(cnLeft + "|" + cnLeftTmp, "\\\\{");
            msg = msg.replaceAll(cnRight + "|" + cnRightTmp, "\\\\}");

            SpannableString spannableString = new SpannableString(editable.toString());

            int start = 0;
            int end = editable.length();
            // 得到所有ReplacementSpan对象
            ReplacementSpan[] replacementSpans = editable.getSpans(start, end, ReplacementSpan
                    .class);
            // 按ReplacementSpan在原字符串中的位置顺序排序

            Arrays.sort(replacementSpans, new Comparator<ReplacementSpan>() {
                // Sorting by start offset lets the loop append text segments from left to right.
                @Override
                public int compare(ReplacementSpan span1, ReplacementSpan span2) {
                    int start1 = editable.getSpanStart(span1);
                    int start2 = editable.getSpanStart(span2);
                    return start1 - start2;
                }
            });

            // Holds one entry per mention, in the same order as the {n} numbers in the text. For
            // example, "hi @Ann ok" with a span on "@Ann " (3 to 8) gives "hi {0}ok" and an array
            // with one entry for Ann.
            final JSONArray jsonArray = new JSONArray();

            // tmpStart marks where the previous span ended, and tempIndex is the next placeholder
            // number.
            int tmpStart = 0;
            int tempIndex = 0;

            // Each @-mention span becomes an indexed {n} placeholder in the message text
            if (replacementSpans.length > 0) {
                for (int i = 0; i < replacementSpans.length; i++) {
                    ReplacementSpan span = replacementSpans[i];
                    int indexStart = editable.getSpanStart(span);
                    int indexEnd = editable.getSpanEnd(span);
                    CharSequence charSequence = editable.subSequence(indexStart, indexEnd);

                    if (span != null && span instanceof ViewSpan) {
                        ViewSpan viewSpan = (ViewSpan) span;

                        if (viewSpan == null) {
                            continue;
                        }

                        View rootView = viewSpan.view;
                        if (rootView != null && rootView.getTag() != null && rootView.getTag()
                                instanceof ClassmateModel) {
                            ClassmateModel classmateModel = (ClassmateModel) rootView.getTag();

                            if (classmateModel == null) {
                                continue;
                            }

                            JSONObject item = new JSONObject();


                            // When onGetPlatformType returns 107, a user whose id is "all" is sent
                            // as uid "-1" with the name "all".
                            if ("all".equalsIgnoreCase(classmateModel.userId) && CallbackManager
                                    .getInstance().SDKManagerCallback != null && CallbackManager
                                    .getInstance
                                            ().SDKManagerCallback.onGetPlatformType() == 107) {
                                // -1 表示所有人

                                try {
                                    item.put("uid", "-1");
                                    item.put("name", "all");
                                    jsonArray.put(item);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            } else {
                                try {
                                    // The id field name depends on the platform type: "uid" for
                                    // 107, "userId" for 108, and "id" otherwise or when no SDK
                                    // callback is set.
                                    String key;
                                    if (CallbackManager.getInstance().SDKManagerCallback != null) {
                                        if (CallbackManager.getInstance().SDKManagerCallback
                                                .onGetPlatformType() == 107) {
                                            key = "uid";
                                        } else if (CallbackManager.getInstance()
                                                .SDKManagerCallback
                                                .onGetPlatformType() == 108) {
                                            key = "userId";
                                        } else {
                                            key = "id";
                                        }
                                    }else{
                                        key = "id";
                                    }

                                    item.put(key, classmateModel.userId);
                                    item.put("name", classmateModel.userName);

                                    jsonArray.put(item);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            // The text between the previous span and this mention is escaped, then
                            // followed by the numbered placeholder.
                            sb.append(escapeBraces(spannableString.subSequence(tmpStart, indexStart)) + "{" +
                                    tempIndex + "}");
                            tempIndex++;

                            // After the last span, the rest of the text is escaped and appended.
                            if (i == replacementSpans.length - 1) {
                                sb.append(escapeBraces(spannableString.subSequence(indexEnd,
                                        spannableString.length())));
                            }

                        } else {
                            continue;
                        }
                    } else {
                        // Other replacement spans, such as emoji, are kept as their underlying
                        // characters; a span that starts before the previous one ended is skipped.
                        if (tmpStart > indexStart) {
                            continue;
                        }

                        try {
                            sb.append(escapeBraces(spannableString.subSequence(tmpStart, indexStart)) +
                                    charSequence.toString());
                        } catch (Exception e) {

                        }

                        if (i == replacementSpans.length - 1) {
                            sb.append(escapeBraces(spannableString.subSequence(indexEnd,
                                    spannableString.length())));
                        }
                    }

                    tmpStart = indexEnd;
                }
            } else {
                sb.append(msg);
            }

            String msgTmp = sb.toString();
            // When onGetPlatformType returns 107, the raw trimmed text is sent instead of the
            // placeholder form, still together with the mention array.
            if (CallbackManager.getInstance().SDKManagerCallback != null && CallbackManager
                    .getInstance().SDKManagerCallback.onGetPlatformType() == 107) {
                msgTmp = editable.toString().trim();
            }

            final String resultMsg = msgTmp;

            LogUtils.d("sendMsgCallManager resultMsg = " + resultMsg);

            // Clearing the field also runs the text watcher, which greys out and disables the
            // emoji send button.
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (CallbackManager.getInstance().SDKManagerCallback != null) {
                        CallbackManager.getInstance().SDKManagerCallback.onSendChatMessage
                                (resultMsg, jsonArray);
                    }
                    et_send_msg.setText("");
                }
            });
        } catch (Exception e) {
            // An exception while building the message skips sending and leaves the text in the
            // field.
            LogUtils.d("");
        }


    }


    /**
     * Returns a uid and name entry for each non-null user from classmateCallback, or an empty
     * array when the callback or its list is null.
     */
    private JSONArray getAgoraAtAllUserList() {
        JSONArray jsonArray = new JSONArray();

        if (CallbackManager.getInstance().classmateCallback != null) {
            List<ClassmateModel> list = CallbackManager.getInstance().classmateCallback
                    .getAllUserList();
            if (list != null) {
                for (ClassmateModel classmateModel : list) {
                    if (classmateModel == null) {
                        continue;
                    }

                    JSONObject item = new JSONObject();
                    try {
                        item.put("uid", classmateModel.userId);
                        item.put("name", classmateModel.userName);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    jsonArray.put(item);
                }
            }
        }

        return jsonArray;
    }


    public void setOnKeyboardHeightChangeListener(OnKeyboardHeightChangeListener
                                                          onKeyboardHeightChangeListener) {
        mOnKeyboardHeightChangeListener = onKeyboardHeightChangeListener;
    }

    /**
     * IME_ACTION_SEND sends the message and consumes the action; any other action returns false,
     * so the default handling still applies.
     */
    private TextView.OnEditorActionListener onEditorActionListener = new TextView
            .OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            switch (actionId) {
                case EditorInfo.IME_ACTION_SEND:
                    sendMessage();

                    return true;
                default:
                    return false;
            }
        }
    };


    /**
     * Lets the host respond to the keyboard height after this view has moved its input area;
     * height is 0 when the keyboard closes.
     */
    public interface OnKeyboardHeightChangeListener {
        void onKeyboardHeightChanged(int height, int width);
    }
}
