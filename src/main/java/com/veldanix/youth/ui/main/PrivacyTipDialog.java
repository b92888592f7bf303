/*
 * Shows a dialog that cannot be cancelled and asks the user to accept the software licence and
 * privacy policy before the app goes on. Pressing agree writes a flag to private shared
 * preferences, which isShow reads so the dialog stops appearing; it then dismisses the dialog and
 * runs the listener given to show. Pressing refuse finishes the host activity. The body text puts
 * coloured, clickable spans with no underline over the two agreement titles, and each one opens
 * its agreement in the in-app browser.
 */
package com.veldanix.youth.ui.main;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.veldanix.meten_base.net.HttpUrl;
import com.veldanix.meten_base.utils.DensityUtils;
import com.veldanix.youth.R;
import com.veldanix.youth.ui.BrowserActivity;
import com.umeng.analytics.AnalyticsConfig;

public class PrivacyTipDialog extends DialogFragment {

    /**
     * Preference key of the agreement flag in the SP_NAME file. It is absent until agree is
     * pressed, and isShow treats a missing key as not agreed.
     */
    private static final String KEY = "agree";
    private static final String SP_NAME = "meten_privacy";
    private static final String CHANE_NAME = "YingYongBao";



    private TextView tvContent;

    private View.OnClickListener mOnDismissListener;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.BookCourse_Dialog);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The window is the screen width less 13dp on each side. On a 1080px-wide screen where
        // 13dp converts to 39px, the width is 1080 - 78 = 1002px.
        getDialog().getWindow().getAttributes().width = getResources().getDisplayMetrics().widthPixels - DensityUtils.dip2px(getActivity(), 13) * 2;

        // Back presses and taps outside cannot close the dialog, so the two buttons are the way
        // out.
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setOnCancelListener(dialogInterface -> {
            requireActivity().finish();
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_privacy, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        tvContent = view.findViewById(R.id.tv_content);


        view.findViewById(R.id.btn_agree).setOnClickListener(view1 -> {
            // commit writes synchronously, so the flag is stored before the listener goes on to
            // set up analytics and leave the start page.
            getActivity().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putBoolean(KEY, true).commit();
            dismiss();
            // Runs the listener passed through show(fm, listener), if still set; the dialog is
            // dismissed before the caller continues.
            if (mOnDismissListener != null) {
                mOnDismissListener.onClick(view);
            }
        });

        view.findViewById(R.id.btn_refuse).setOnClickListener(view12 -> {
            getActivity().finish();
        });

        String string = getResources().getString(R.string.privacy);

        SpannableStringBuilder spannableString = new SpannableStringBuilder(string);

        // Both titles are looked up in the privacy string resource. Each start index, plus that
        // title's length, bounds a colour span and a clickable span over the same range.
        int start = string.indexOf("《ABC青少英语软件许可及服务协议》");
        int end = string.indexOf("《ABC青少英语用户个人信息保护及隐私政策协议》");

        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color)),
                start, start + "《ABC青少英语软件许可及服务协议》".length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color)),
                end, end + "《ABC青少英语用户个人信息保护及隐私政策协议》".length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableString.setSpan(new ClickableSpan() {
                                    @Override
                                    public void onClick(View view) {
                                        //用户协议
                                        BrowserActivity.quickStart(getActivity(), HttpUrl.USER_AGREEMENT, "用户协议");


                                    }

                                    @Override
                                    public void updateDrawState(@NonNull TextPaint ds) {
                                        super.updateDrawState(ds);
                                        // Removes the default link underline, so only the theme
                                        // colour marks the title.
                                        ds.setUnderlineText(false);
                                    }
                                },
                start, start + "《ABC青少英语软件许可及服务协议》".length()
                , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableString.setSpan(new ClickableSpan() {
                                    @Override
                                    public void onClick(View view) {
                                        //隐私协议
                                        BrowserActivity.quickStart(getActivity(), HttpUrl.PRICY_AGREEMENT, "隐私协议");
                                    }

                                    @Override
                                    public void updateDrawState(@NonNull TextPaint ds) {
                                        super.updateDrawState(ds);
                                        ds.setUnderlineText(false);
                                    }
                                },
                end, end + "《ABC青少英语用户个人信息保护及隐私政策协议》".length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


        tvContent.setText(spannableString);
        tvContent.setClickable(true);
        // LinkMovementMethod passes taps on the text to the ClickableSpans; without it the titles
        // would not react.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private static String getChannelName(Context context) {
        return AnalyticsConfig.getChannel(context);
    }

    /**
     * True until agree has been pressed once, as recorded in this app's private preferences.
     */
    public static boolean isShow(Context context) {
        return !context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getBoolean(KEY, false);
    }

    public void show(FragmentManager fragmentManager, View.OnClickListener onDismissListener) {
        // The listener is stored after show is requested. It is read only when agree is tapped,
        // which happens after the dialog is on screen.
        super.show(fragmentManager, "dialog");
        mOnDismissListener = onDismissListener;
    }
}
