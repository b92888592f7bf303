/*
 * Builds a non-cancelable dialog that asks for a name, a password or both, then hands the trimmed
 * values to a callback supplied by the caller. Callers set what to ask for, and the title, through
 * setParams() before showing. onStart() reads those flags to show the fields and to chain the
 * RelativeLayout BELOW rules in the order title, name, divider, password, error text. Each start
 * clears the inputs and disables the confirm button, and a shared TextWatcher re-enables the
 * button only once every requested field holds non-blank text. The name must be letters or CJK
 * ideographs; otherwise an error is shown and the callback is skipped.
 */
package com.dorletro.platform.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorletro.platform.R;

public class EnterMeetInputInfoDialog extends AlertDialog implements View.OnClickListener{

    private TextView tv_title;
    private EditText et_name;
    private EditText et_pwd;
    private Button btn_determine;
    private View mView;
    private View divider;
    private TextView tv_error;

    /**
     * These are read by onStart() and by the text watcher. Changing them after showing only
     * affects layout on the next start.
     */
    private boolean mNeedName;
    private boolean mNeedPwd;

    /**
     * Scratch holder that onStart() reuses in turn for each view's layout params.
     */
    private RelativeLayout.LayoutParams mParams;
    private IEnterMeetDetermineCallback mIEnterMeetDetermineCallback;
    private String mTitle;

    public EnterMeetInputInfoDialog(Context context) {
        super(context);
        // Back press and outside taps do nothing. The close text, or a dismiss() from the
        // callback's owner, is what closes the dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        mView = LayoutInflater.from(context).inflate(R.layout.dialog_enter_meet,null);
        setView(mView);
    }

    @Override
    protected void onStart() {
        super.onStart();
        btn_determine = mView.findViewById(R.id.btn_determine);
        btn_determine.setOnClickListener(this);
        mView.findViewById(R.id.tv_close).setOnClickListener(this);

        et_name = mView.findViewById(R.id.et_name);
        et_pwd = mView.findViewById(R.id.et_pwd);
        divider = mView.findViewById(R.id.divider);
        tv_error = mView.findViewById(R.id.tv_error);
        tv_title = mView.findViewById(R.id.tv_title);
        tv_title.setText(mTitle);

        // Resetting on every start means a dialog shown again begins with empty fields, no error
        // and a disabled button.
        et_name.setText("");
        et_pwd.setText("");
        tv_error.setText("");

        btn_determine.setEnabled(false);
        btn_determine.setBackground(getContext().getResources().getDrawable(R.drawable.bg_radius_44_8ae2d8));

        // One watcher serves both fields and re-checks both each time either one changes.
        et_name.addTextChangedListener(mTextWatcher);
        et_pwd.addTextChangedListener(mTextWatcher);

        divider.setVisibility((mNeedName && mNeedPwd) ? View.VISIBLE : View.GONE);
        et_name.setVisibility(mNeedName ? View.VISIBLE : View.GONE);
        et_pwd.setVisibility(mNeedPwd ? View.VISIBLE : View.GONE);

        // init name edittext
        mParams = (RelativeLayout.LayoutParams)et_name.getLayoutParams();
        // The rule is added only for a shown field; a hidden field is GONE and needs no position.
        if(mNeedName){
            mParams.addRule(RelativeLayout.BELOW,R.id.tv_title);
            et_name.setLayoutParams(mParams);
        }

        mParams = (RelativeLayout.LayoutParams)divider.getLayoutParams();
        if(mNeedName && mNeedPwd){
            mParams.addRule(RelativeLayout.BELOW,R.id.et_name);
            divider.setLayoutParams(mParams);
        }

        mParams = (RelativeLayout.LayoutParams)et_pwd.getLayoutParams();
        if(mNeedPwd){
            // For example, needName=false and needPwd=true puts the password directly below
            // tv_title, because there is then no divider to sit under.
            mParams.addRule(RelativeLayout.BELOW,mNeedName ? R.id.divider : R.id.tv_title);
            et_pwd.setLayoutParams(mParams);
        }

        mParams = (RelativeLayout.LayoutParams)tv_error.getLayoutParams();
        // The error text anchors to the password field when a password is asked for, and to the
        // name field otherwise.
        mParams.addRule(RelativeLayout.BELOW,mNeedPwd ? R.id.et_pwd : R.id.et_name);
        tv_error.setLayoutParams(mParams);
    }

    // init params
    public void setParams(boolean needName,boolean needPwd,String title){
        mNeedName = needName;
        mNeedPwd = needPwd;
        mTitle = title;
    }

    // set error tv content
    public void setError(String error){
        // tv_error is null until the first onStart(), so an error set before then is silently
        // dropped.
        if(tv_error != null)
            tv_error.setText(error);
    }

    // add meet determine callback
    public void setIEnterMeetRequestCallback(IEnterMeetDetermineCallback iEnterMeetDetermineCallback){
        mIEnterMeetDetermineCallback = iEnterMeetDetermineCallback;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_close) {
            dismiss();
        } else if (id == R.id.btn_determine) {
            // click determine, go enter meet
            String name = et_name.getText().toString().trim();
            String pwd = et_pwd.getText().toString().trim();
            // Only the name is validated. The password is passed on trimmed, and it is empty when
            // no password was requested.
            if(mNeedName){
                if(!isLetterOrChinese(name)){
                    tv_error.setText(getContext().getResources().getString(R.string.only_support_letter_chinese));
                    return;
                }
            }
            // Without a callback the click does nothing. The dialog is never dismissed here, so
            // the callback's owner decides when to close it.
            if(mIEnterMeetDetermineCallback!=null){
                tv_error.setText("");
                mIEnterMeetDetermineCallback.onDetermine(name,pwd);
            }
        }
    }

    /**
     * 是否是英文或中文
     */
    public boolean isLetterOrChinese(String str){
        // For example, "Tom" and "中文" match, while "Tom 1" fails because of the space and the
        // digit; an empty name also fails, because + needs at least one character.
        String regex="^[a-zA-Z\\u4e00-\\u9fa5]+$";
        return str.matches(regex);
    }

    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if(btn_determine!=null){
                // A field counts as empty only when it is requested, so an unrequested field never
                // blocks the button. For example, with only a name requested, a name of "  " trims
                // to empty and the button stays disabled.
                boolean isName_isEmpty = mNeedName ? (et_name != null ? TextUtils.isEmpty(et_name.getText().toString().trim()) : true) : false;
                boolean isPwd_isEmpty = mNeedPwd ? (et_pwd != null ? TextUtils.isEmpty(et_pwd.getText().toString().trim()) : true) : false;

                Drawable drawable;
                if(isName_isEmpty || isPwd_isEmpty){
                    drawable = getContext().getResources().getDrawable(R.drawable.bg_radius_44_8ae2d8);
                    // Emptying a field also clears any earlier validation error.
                    setError("");
                    btn_determine.setEnabled(false);
                }else{
                    drawable = getContext().getResources().getDrawable(R.drawable.bg_radius_44_color_main);
                    btn_determine.setEnabled(true);
                }
                btn_determine.setBackground(drawable);
            }
        }
    };

    /**
     * Receives the trimmed name and password once the confirm button's click passes the name
     * check.
     */
    public interface IEnterMeetDetermineCallback{
        void onDetermine(String name,String pwd);
    }
}
