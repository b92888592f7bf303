/*
 * Shows the signed-in account's avatar and names, read from AccountManger when the screen is
 * created. Tapping the English name row swaps ModifyEnameFragment into the content container. When
 * backFromModifyEnam is called, the English name is read again from AccountManger so the edited
 * value appears. The password row hands over to the login screen's password-change start.
 */
package com.veldanix.youth.ui.mine.person;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.veldanix.meten_base.BaseActivity;
import com.veldanix.youth.R;
import com.veldanix.youth.model.account.AccountManger;
import com.veldanix.youth.model.entity.UserInfo;
import com.veldanix.youth.ui.login.LoginActivity;
import com.veldanix.youth.ui.mine.person.modify.ModifyEnameFragment;

/**
 * The profile: avatar and names, with the English name editable and the password changeable.
 */
public class PersonDetailsActivity extends BaseActivity implements OnPersonEventListenr {

    private TextView tvEnName;

    public static void quickStart(Context context) {
        context.startActivity(new Intent(context, PersonDetailsActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_details);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        // Read once here. Only the English name is refreshed later, so the avatar and Chinese name
        // keep their values from creation.
        UserInfo userInfo = AccountManger.getUserInfo();
        // The default profile drawable shows while loading, on a failed load and when the photo
        // URL is null. circleCrop makes the avatar round.
        Glide.with(this).load(userInfo.getProfilePhoto())
                .placeholder(R.drawable.profile_default)
                .error(R.drawable.profile_default)
                .fallback(R.drawable.profile_default)
                .circleCrop().into((ImageView) findViewById(R.id.iv_profile));
        ((TextView) findViewById(R.id.tv_cn_name)).setText(userInfo.getCnName());
        tvEnName = findViewById(R.id.tv_en_name);
        tvEnName.setText(userInfo.getEnName());
        // addToBackStack lets back close the editor and return to the profile.
        // commitAllowingStateLoss lets the swap go through even after the activity's state was
        // saved.
        findViewById(R.id.layout_en_name).setOnClickListener(v -> getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_content, new ModifyEnameFragment())
                .addToBackStack(null)
                .commitAllowingStateLoss());
        findViewById(R.id.layout_password).setOnClickListener(v -> LoginActivity.quickModifyPasswordStart(this));
    }

    @Override
    public void backFromModifyEnam() {
        tvEnName.setText(AccountManger.getUserInfo().getEnName());
    }
}
