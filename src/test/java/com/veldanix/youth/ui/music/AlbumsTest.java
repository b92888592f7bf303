/*
 * Opens the album list and album details screens and checks the rows they show and the Intent that
 * a tapped row starts. await waits for loaded data, row lays the list out to reach a row, and
 * nextStarted takes the activity start the app requested.
 */
package com.veldanix.youth.ui.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.veldanix.youth.R;
import com.veldanix.youth.model.entity.Audio;
import com.veldanix.youth.model.entity.album.Album;
import com.veldanix.youth.network.BackendTest;
import com.veldanix.youth.ui.music.details.AlbumDetailsActivity;
import com.veldanix.youth.ui.music.list.AlbumListActivity;
import com.veldanix.youth.ui.music.play.PlayMusicActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class AlbumsTest extends BackendTest {

    /**
     * Polls up to 300 times. Each round runs the main looper through 50 ms of its clock and sleeps
     * 10 ms of real time, so background work can post its results. The final assertion fails the
     * test if the condition still does not hold.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * A RecyclerView creates view holders only during layout, so the list is measured and laid out
     * at an exact 1080 by 4000 before the holder is looked up.
     */
    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Takes and removes the next recorded start from the application's shadow, so each call sees a
     * newer Intent.
     */
    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void albumListShowsTheAlbumsAndATapOpensOne() throws Exception {
        loginLily();
        AlbumListActivity activity = Robolectric.buildActivity(AlbumListActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        await(() -> list.getAdapter().getItemCount() >= 2);
        assertEquals("Hello songs", ((TextView) row(list, 0).findViewById(R.id.tv_title)).getText().toString());

        row(list, 1).performClick();
        Intent intent = nextStarted();
        assertEquals(AlbumDetailsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(402, intent.getIntExtra("albumId", -1));
    }

    @Test
    public void albumDetailsListTheAudioAndATapPlaysIt() throws Exception {
        loginLily();
        // quickStart only records a start request. That recorded Intent is then used to build the
        // details activity.
        AlbumDetailsActivity.quickStart(RuntimeEnvironment.getApplication(), 401);
        AlbumDetailsActivity activity = Robolectric.buildActivity(AlbumDetailsActivity.class, nextStarted()).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        await(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("Hello songs", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());

        row(list, 1).performClick();
        Intent intent = nextStarted();
        assertEquals(PlayMusicActivity.class.getName(), intent.getComponent().getClassName());
        // The tapped second row passes both the album, carrying the id 401 it was opened with, and
        // the chosen audio.
        assertEquals(401, ((Album) intent.getParcelableExtra("album")).getId());
        assertEquals(4012, ((Audio) intent.getParcelableExtra("audio")).getId());
    }
}
