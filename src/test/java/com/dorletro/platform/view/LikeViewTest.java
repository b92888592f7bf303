/*
 * Checks that a LikeView already placed in the layout passed to showLike is GONE once the main
 * looper's clock has been advanced three seconds.
 */
package com.dorletro.platform.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LikeViewTest {

    @Test
    public void aLikeAlreadyInTheLayoutHidesAfterItsHold() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        RelativeLayout courseware = new RelativeLayout(activity);
        LikeView like = new LikeView(activity);
        courseware.addView(like);
        activity.setContentView(courseware);
        // Lets the pending layout work finish before the like is shown.
        shadowOf(Looper.getMainLooper()).idle();

        like.showLike(courseware);
        // idleFor advances Robolectric's virtual clock, so the three-second hold costs no real
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.GONE, like.getVisibility());
    }
}
