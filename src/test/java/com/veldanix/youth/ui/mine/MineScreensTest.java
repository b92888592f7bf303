/*
 * Checks the screens reached from the mine tab. A new English name must show both in the profile
 * and on a main screen that is already open. A password change must be checked and then take
 * effect, feedback must validate its fields before sending, and the class, message and
 * learning-map pages must load. content launches AllContentActivity with a given "type" extra, and
 * shown returns whichever fragment currently sits in its content container.
 */
package com.veldanix.youth.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.veldanix.youth.R;
import com.veldanix.youth.ui.AllContentActivity;
import com.veldanix.youth.model.entity.UserInfo;
import com.veldanix.youth.network.taskimp.LoginTaskImp2;
import com.veldanix.youth.ui.UiTest;
import com.veldanix.youth.ui.login.LoginActivity;
import com.veldanix.youth.ui.main.MainActivity;
import com.veldanix.youth.ui.mine.feedback.FeedbackFragment;
import com.veldanix.youth.ui.mine.person.PersonDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MineScreensTest extends UiTest {

    private static AllContentActivity content(int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AllContentActivity.class);
        intent.putExtra("type", type);
        return launch(AllContentActivity.class, intent);
    }

    /**
     * The fragment is looked up by container id on each call rather than held, because the
     * fragment in fragment_content is swapped while the activity runs, as when the feedback form
     * replaces the FAQ.
     */
    private static Fragment shown(AllContentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_content);
    }

    @Test
    public void newEnglishNameShowsOnTheMineTab() throws Exception {
        MainActivity tabs = tabs();
        ((android.widget.TabHost) tabs.findViewById(android.R.id.tabhost)).setCurrentTabByTag("2");
        // The mine tab's name label is captured before the profile is edited, so the final
        // assertion shows the edit reaching a screen that was already created.
        TextView name = tabs.getSupportFragmentManager().findFragmentByTag("2").getView().findViewById(R.id.tv_name);

        PersonDetailsActivity person = launch(PersonDetailsActivity.class, new Intent());
        // Tapping the English-name row brings up a form with its own text field. The field
        // disappearing after confirm marks the return to the profile view.
        person.findViewById(R.id.layout_en_name).performClick();
        waitFor("the name form", () -> person.findViewById(R.id.et_e_name) != null);
        ((EditText) person.findViewById(R.id.et_e_name)).setText("Lilian");
        person.findViewById(R.id.btn_confirm).performClick();
        waitFor("the profile again", () -> person.findViewById(R.id.et_e_name) == null);
        assertEquals("Lilian", ((TextView) person.findViewById(R.id.tv_en_name)).getText().toString());
        assertEquals("李莉 Lilian", name.getText().toString());
    }

    @Test
    public void passwordIsChangedFromTheProfile() throws Exception {
        loginLily();
        PersonDetailsActivity person = launch(PersonDetailsActivity.class, new Intent());
        person.findViewById(R.id.layout_password).performClick();
        // The Intent started by the profile's password row is launched as a LoginActivity, which
        // serves here as the password-change screen.
        LoginActivity change = launch(LoginActivity.class, started(person));
        EditText password = change.findViewById(R.id.et_password);
        // Five characters are rejected with a toast. The longer password that follows is accepted,
        // and the screen finishes.
        password.setText("12345");
        change.findViewById(R.id.btn_confirm).performClick();
        assertEquals("密码至少6位", ShadowToast.getTextOfLatestToast());
        password.setText("lily-new-1");
        change.findViewById(R.id.btn_confirm).performClick();
        waitFor("the change", change::isFinishing);
        // Logging in again with the new password shows that the change took effect, and the same
        // account comes back.
        UserInfo user = ok(l -> new LoginTaskImp2().login(LILY_PHONE, "lily-new-1", l));
        assertEquals("Lily", user.getEnName());
    }

    @Test
    public void feedbackChecksItsFieldsThenSends() throws Exception {
        loginLily();
        AllContentActivity faq = content(AllContentActivity.TYPE_FEEDBACK);
        RecyclerView questions = shown(faq).getView().findViewById(R.id.recyclerView);
        waitFor("the FAQ", () -> questions.getAdapter() != null && questions.getAdapter().getItemCount() > 0);
        faq.findViewById(R.id.btn_feedback).performClick();
        waitFor("the feedback form", () -> shown(faq) instanceof FeedbackFragment);
        View form = shown(faq).getView();
        EditText content = form.findViewById(R.id.et_content);
        View send = form.findViewById(R.id.btn_confirm);

        // new char[250] is filled with '\0' characters, and replace turns them into 250 'a's. The
        // field keeps only 200 of them, and the counter shows it at its limit.
        content.setText(new String(new char[250]).replace('\0', 'a'));
        assertEquals(200, content.length());
        assertEquals("200/200", ((TextView) form.findViewById(R.id.tv_num)).getText().toString());
        // Send stays disabled while the contact field is empty, even with content present. It
        // becomes enabled once a number is entered.
        assertFalse(send.isEnabled());
        ((EditText) form.findViewById(R.id.et_contract)).setText("13800000001");
        assertTrue(send.isEnabled());
        content.setText("The app is slow");
        send.performClick();
        // A successful send shows the thanks toast and finishes the whole activity, not just the
        // form.
        waitFor("the thanks", () -> "意见反馈成功，我们将尽快处理".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(faq.isFinishing());
    }

    @Test
    public void classesMessagesAndLearningMapLoad() throws Exception {
        loginLily();
        AllContentActivity classes = content(AllContentActivity.TYPE_CLASS);
        ListView list = classes.findViewById(R.id.listView);
        waitFor("the classes", () -> list.getAdapter().getCount() == 3);
        assertEquals("我的班级", ((TextView) classes.findViewById(R.id.tv_title)).getText().toString());

        AllContentActivity messages = content(AllContentActivity.TYPE_MSG);
        TextView message = messages.findViewById(R.id.tv_message);
        waitFor("the unread count", () -> message.length() > 0);
        assertEquals("你有2条未读消息", message.getText().toString());

        AllContentActivity map = content(AllContentActivity.TYPE_LEARING_MAP);
        // For the learning-map type, the fragment's root view is itself the ListView, so it is
        // cast directly.
        ListView lessons = (ListView) shown(map).getView();
        waitFor("the lessons", () -> lessons.getAdapter() != null);
        assertTrue(lessons.getAdapter().getCount() > 0);
    }
}
