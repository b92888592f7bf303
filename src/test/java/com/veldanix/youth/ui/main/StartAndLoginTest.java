/*
 * Runs the app's start and login flows under Robolectric with the backend from UiTest. It covers
 * the privacy dialog on first launch, closing when it is refused, and skipping it once agreement
 * is stored. It also covers login validation and failure, the forgotten-password path that resets
 * the password and refills the login form, and the double back press that closes the tabs. Each
 * next activity is read with started and relaunched with launch, so one screen is driven at a
 * time.
 */
package com.veldanix.youth.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.veldanix.youth.R;
import com.veldanix.youth.model.account.AccountManger;
import com.veldanix.youth.ui.UiTest;
import com.veldanix.youth.ui.homepage.HomepageFragment;
import com.veldanix.youth.ui.login.LoginActivity;
import com.veldanix.youth.ui.login.findpassword.FindPasswrodFragment;
import com.veldanix.youth.ui.login.login.LoginFragment;
import com.veldanix.youth.ui.login.resetpassword.ResetPasswordFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartAndLoginTest extends UiTest {

    private static MainActivity launchApp() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Idles 300 ms of main-looper time so a delayed dialog can be shown, then returns the fragment
     * tagged "dialog", or null when none was shown.
     */
    private static DialogFragment privacyDialog(MainActivity activity) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog");
    }

    private static Fragment shown(LoginActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_content);
    }

    /**
     * Fills whichever form fragment currently sits in fragment_content, so the same helper serves
     * every login attempt in these tests.
     */
    private static void login(LoginActivity activity, String phone, String password) {
        Fragment form = shown(activity);
        ((EditText) form.getView().findViewById(R.id.et_phone)).setText(phone);
        ((EditText) form.getView().findViewById(R.id.et_password)).setText(password);
        form.getView().findViewById(R.id.btn_login).performClick();
    }

    @Test
    public void firstLaunchAgreesThenLogsInToTheTabs() throws Exception {
        MainActivity main = launchApp();
        DialogFragment dialog = privacyDialog(main);
        TextView terms = dialog.getView().findViewById(R.id.tv_content);
        assertTrue(terms.getText().toString().contains("《ABC青少英语软件许可及服务协议》"));
        dialog.getView().findViewById(R.id.btn_agree).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(PrivacyTipDialog.isShow(main));

        Intent toLogin = started(main);
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        LoginActivity login = launch(LoginActivity.class, toLogin);
        // The login button starts disabled and becomes enabled only after ll1 is clicked, which
        // the later tests repeat before logging in.
        assertFalse(login.findViewById(R.id.btn_login).isEnabled());
        login.findViewById(R.id.ll1).performClick();
        assertTrue(login.findViewById(R.id.btn_login).isEnabled());
        login(login, LILY_PHONE, LILY_PASSWORD);
        // The one-slot array lets the lambda keep the Intent it finds, since a captured local
        // would have to be effectively final.
        Intent[] next = new Intent[1];
        waitFor("the tabs", () -> (next[0] = started(login)) != null);
        assertTrue(login.isFinishing());
        assertTrue(AccountManger.isLogin());

        MainActivity tabs = launch(MainActivity.class, next[0]);
        assertTrue(tabs.getSupportFragmentManager().findFragmentByTag("0") instanceof HomepageFragment);
    }

    @Test
    public void refusingThePrivacyTermsClosesTheApp() {
        MainActivity main = launchApp();
        privacyDialog(main).getView().findViewById(R.id.btn_refuse).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void laterLaunchesSkipTheDialog() {
        // Storing agree in the meten_privacy preferences before launch makes the app treat the
        // terms as accepted. commit writes synchronously, so the launch sees the value.
        RuntimeEnvironment.getApplication().getSharedPreferences("meten_privacy", Context.MODE_PRIVATE)
                .edit().putBoolean("agree", true).commit();
        MainActivity main = launchApp();
        assertNull(privacyDialog(main));
        // Without the dialog, the start page moves on after DELAY_TIME, so idling that long is
        // enough for the login start to be recorded.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(StartPageFragment.DELAY_TIME));
        assertEquals(LoginActivity.class.getName(), started(main).getComponent().getClassName());
    }

    @Test
    public void wrongPasswordAndBadPhoneAreShown() throws Exception {
        LoginActivity login = launch(LoginActivity.class, new Intent());
        login.findViewById(R.id.ll1).performClick();
        // The ten-digit number is rejected locally with a toast, so the check is immediate. The
        // wrong password fails only after the backend replies, so the test waits until the latest
        // toast changes.
        login(login, "2380000000", LILY_PASSWORD);
        assertEquals("电话号码有误", ShadowToast.getTextOfLatestToast());
        login(login, LILY_PHONE, "wrong-password");
        waitFor("the failure", () -> !"电话号码有误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(started(login));
        assertFalse(AccountManger.isLogin());
    }

    @Test
    public void forgottenPasswordIsResetAndTheFormRefilled() throws Exception {
        // The find-password form gets its phone from this cache, since the test never types a
        // number there.
        AccountManger.saveCachePhone(LILY_PHONE);
        LoginActivity login = launch(LoginActivity.class, new Intent());
        shown(login).getView().findViewById(R.id.tv_login_forget_pwd).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment find = shown(login);
        assertTrue(find instanceof FindPasswrodFragment);
        TextView countDown = find.getView().findViewById(R.id.tv_count_down);
        // Requesting a code starts the countdown, and the code typed next is read from the
        // backend's record of what it sent to the phone.
        find.getView().findViewById(R.id.btn_code).performClick();
        waitFor("the countdown", () -> countDown.isShown());
        // The countdown may already have ticked once when it is read, so 59 is mapped to 60 before
        // comparing.
        assertEquals("60秒后重新获取", countDown.getText().toString().replace("59", "60"));

        ((EditText) find.getView().findViewById(R.id.et_code)).setText(backend.sentCode(LILY_PHONE));
        find.getView().findViewById(R.id.btn_next).performClick();
        waitFor("the reset form", () -> shown(login) instanceof ResetPasswordFragment);
        Fragment reset = shown(login);
        ((EditText) reset.getView().findViewById(R.id.et_password)).setText("new-pass-1");
        reset.getView().findViewById(R.id.btn_confirm).performClick();
        waitFor("the login form", () -> shown(login) instanceof LoginFragment);

        login.findViewById(R.id.ll1).performClick();
        // After the reset the login form comes back with the new password filled in, and logging
        // in with it must succeed.
        assertEquals("new-pass-1", ((EditText) login.findViewById(R.id.et_password)).getText().toString());
        login.findViewById(R.id.btn_login).performClick();
        waitFor("the tabs", () -> AccountManger.isLogin());
    }

    @Test
    public void doubleBackLeaves() throws Exception {
        MainActivity tabs = tabs();
        tabs.onBackPressed();
        assertFalse(tabs.isFinishing());
        tabs.onBackPressed();
        assertTrue(tabs.isFinishing());
    }
}
