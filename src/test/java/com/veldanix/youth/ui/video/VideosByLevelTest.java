/*
 * Robolectric tests of the video section against the backend that BackendTest starts, fed a seed
 * with 31 extra level-1 albums so that paging can be tested. openVideos() starts LevelPickActivity
 * through its quickVideoStart entry, and grid() and albums() reach the RecyclerView and adapter
 * inside its content fragment. The tests cover the first page of 30 and loading more, filtering by
 * level from a popup, going from an album to its episode list and on to the player, and retrying
 * after a failed load.
 */
package com.veldanix.youth.ui.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.veldanix.youth.R;
import com.veldanix.youth.model.entity.Audio;
import com.veldanix.youth.model.entity.album.Album;
import com.veldanix.youth.network.BackendTest;
import com.veldanix.youth.ui.common.LevelPickActivity;
import com.veldanix.youth.ui.video.video.FullLandscapeVideoActivity;
import com.veldanix.youth.ui.video.videos.VideoListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class VideosByLevelTest extends BackendTest {

    /** The seed's two video albums plus 31 more at level 1, so that the list has a second page of 30. */
    @Override
    @Before
    public void startBackend() throws Exception {
        // The path is relative to the working directory the tests run in.
        JsonObject seed = JsonParser.parseReader(new FileReader("stubs/backend/seed.json")).getAsJsonObject();
        JsonArray albums = seed.getAsJsonArray("albums");
        for (int i = 0; i < 31; i++) {
            JsonObject album = new JsonObject();
            // Ids run from 900 to 930 and titles from Extra 0 to Extra 30, so the last of the 33
            // albums is Extra 30.
            album.addProperty("id", 900 + i);
            album.addProperty("albumType", 4);
            album.addProperty("levelId", 1);
            album.addProperty("title", "Extra " + i);
            album.addProperty("banner", "https://youth-api.example/media/extra.png");
            album.add("auditions", new JsonArray());
            albums.add(album);
        }
        // deleteOnExit removes the temp file only when the JVM exits, so it outlives this test
        // class.
        File file = File.createTempFile("seed", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), seed.toString().getBytes(StandardCharsets.UTF_8));
        // backend.seed is the property Backend.start reads for its seed path; it is set only
        // around super.startBackend() and cleared in finally, so later tests get the default seed
        // even if startup throws.
        System.setProperty("backend.seed", file.getPath());
        try {
            super.startBackend();
        } finally {
            System.clearProperty("backend.seed");
        }
    }

    private static Intent next(Activity from) {
        // Each call pops one intent from the shadow's queue, so two calls in a row give two
        // different starts.
        return shadowOf(from).getNextStartedActivity();
    }

    private LevelPickActivity openVideos() {
        // quickVideoStart needs an Activity to start from, so a bare host is built, and the
        // LevelPickActivity is then built from the intent that the host started.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LevelPickActivity.quickVideoStart(host);
        return Robolectric.buildActivity(LevelPickActivity.class, next(host)).setup().get();
    }

    private static RecyclerView grid(LevelPickActivity activity) {
        // This throws if the content fragment has no view yet; callers only use it after the first
        // page has loaded.
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_content).getView().findViewById(R.id.recyclerView);
    }

    private static VideoListAdapter albums(LevelPickActivity activity) {
        RecyclerView grid = grid(activity);
        // Null while the fragment shows no grid, which is why the level-change wait checks for
        // null first.
        return grid == null ? null : (VideoListAdapter) grid.getAdapter();
    }

    @Test
    public void levelPickFiltersAndLoadMoreAppends() throws Exception {
        loginLily();
        LevelPickActivity activity = openVideos();
        // The first page holds 30 of the 33 albums.
        waitUntil(() -> albums(activity).getData().size() == 30);
        TextView level = activity.findViewById(R.id.cb_level);
        // The label gives the total of 33, which the backend reports before the remaining 3 are
        // loaded.
        assertEquals("全部 · 共33个视频", level.getText().toString());

        RecyclerView grid = grid(activity);
        grid.scrollToPosition(albums(activity).getItemCount() - 1);
        // Each poll measures and lays out the grid at 1080×1920 so that the scroll to the last
        // item takes effect and the adapter can reach its end and load more; the wait ends once 30
        // + 3 = 33 albums are held.
        waitUntil(() -> {
            grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            grid.layout(0, 0, 1080, 1920);
            return albums(activity).getData().size() == 33;
        });
        // Index 32, the last item, is the last extra album, so the second page is appended after
        // the first.
        assertEquals("Extra 30", albums(activity).getData().get(32).getTitle());

        activity.findViewById(R.id.btn_level_select).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView levels = popup.getContentView().findViewById(R.id.listView);
        assertEquals(3, levels.getAdapter().getCount());
        // Position 1 picks the second of the three level entries.
        levels.performItemClick(null, 1, 1);
        // The adapter can be absent while the list reloads for the new level, hence the null check
        // before the count.
        waitUntil(() -> albums(activity) != null && albums(activity).getData().size() == 1);
        assertEquals("Story videos", albums(activity).getData().get(0).getTitle());
        assertEquals("Level 2 · 共1个视频", level.getText().toString());
    }

    @Test
    public void albumOpensItsEpisodesAndAnEpisodeThePlayer() throws Exception {
        loginLily();
        LevelPickActivity activity = openVideos();
        waitUntil(() -> albums(activity).getData().size() == 30);
        // The wait above guarantees that position 0 is bound, so its view holder exists.
        grid(activity).findViewHolderForAdapterPosition(0).itemView.performClick();

        Intent episodes = next(activity);
        assertEquals(VideoListActivity.class.getName(), episodes.getComponent().getClassName());
        VideoListActivity list = Robolectric.buildActivity(VideoListActivity.class, episodes).setup().get();
        assertEquals("Phonics videos（共2集）", ((TextView) list.findViewById(R.id.tv_title)).getText().toString());
        ListView listView = list.findViewById(R.id.listView);
        // Position 1 is the album's second episode, whose url the assertions below expect.
        listView.performItemClick(null, 1, 1);

        Intent player = next(list);
        assertEquals(FullLandscapeVideoActivity.class.getName(), player.getComponent().getClassName());
        Audio audio = player.getParcelableExtra("audio");
        assertEquals("https://youth-api.example/media/v4032.mp4", audio.getUrl());
        Album album = audio.getAlbum();
        // The episode carries its album, with id 403, into the player's intent.
        assertEquals(403, album.getId());
    }

    @Test
    public void failedLoadShowsTheMessageAndRetryLoads() throws Exception {
        // No login yet, so the backend refuses the request and the fragment shows the 401 message
        // instead of the grid.
        LevelPickActivity activity = openVideos();
        View content = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_content).getView();
        waitUntil(() -> content.findViewById(R.id.state_message) != null
                && "服务器异常（401），请稍后重试".equals(((TextView) content.findViewById(R.id.state_message)).getText().toString()));

        loginLily();
        ((View) content.findViewById(R.id.state_message).getParent()).performClick();
        // Clicking the message's parent retries the load, which succeeds now that a user is logged
        // in.
        waitUntil(() -> albums(activity).getData().size() == 30);
    }
}
