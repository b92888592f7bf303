/*
 * Checks that MultiStateHelper swaps state views in and out of a MultiStateView. After progress
 * and then an error, the content is hidden and a single state view sits beside it, showing the
 * message with a working retry button. showContent then restores the content and removes the state
 * view.
 */
package com.veldanix.meten_base.widget.status;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.veldanix.meten_base.R;
import com.veldanix.meten_base.widget.status.statehelper.MultiStateHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MultiStateHelperTest {

    @Test
    public void showsTheStateAskedForInPlaceOfTheContent() {
        Context context = RuntimeEnvironment.getApplication();
        MultiStateView view = new MultiStateView(context, null);
        View content = new View(context);
        view.addView(content);
        MultiStateHelper helper = new MultiStateHelper(view);
        // A one-element array lets the lambda count the retry clicks.
        int[] retries = {0};

        helper.showProgress();
        helper.showErrorState("网络连接失败，请检查网络", v -> retries[0]++);

        assertEquals(View.GONE, content.getVisibility());
        // Two children means the error view replaced the progress view rather than being stacked
        // on top of it.
        assertEquals(2, view.getChildCount());
        TextView message = view.findViewById(R.id.state_message);
        assertEquals("网络连接失败，请检查网络", message.getText().toString());
        assertNotNull(view.findViewById(R.id.state_retry));
        // Clicking retry must run the listener passed with the error exactly once.
        view.findViewById(R.id.state_retry).performClick();
        assertEquals(1, retries[0]);

        helper.showContent();
        assertEquals(View.VISIBLE, content.getVisibility());
        // Only the content is left once the state view has been removed.
        assertEquals(1, view.getChildCount());
    }
}
