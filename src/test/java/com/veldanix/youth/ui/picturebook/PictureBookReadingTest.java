/*
 * Reads a picture book from its first page to its last. Each page's picture and audio is written
 * to the book's local resource paths, each audio track is given a one-second length, and the test
 * waits for the completion dialog and then closes it.
 */
package com.veldanix.youth.ui.picturebook;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.DialogFragment;

import com.google.gson.Gson;
import com.veldanix.youth.R;
import com.veldanix.youth.model.entity.reading.BookPage;
import com.veldanix.youth.model.entity.reading.PictureBook;
import com.veldanix.youth.network.BackendTest;
import com.veldanix.youth.network.taskimp.picturebook.GetPictureBookDetailsTaskImp;
import com.veldanix.youth.ui.picturebook.download.PictureBookCheck;
import com.veldanix.youth.ui.picturebook.reading.PictureBookReadingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PictureBookReadingTest extends BackendTest {

    /**
     * Writes a one-byte file at the local path for the URL, creating its folders first. When no
     * path is returned, nothing is written.
     */
    private static void put(int bookId, String url) throws Exception {
        File file = PictureBookCheck.getInstance().getLocalResourceUrl(bookId, url);
        if (file != null) {
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(1);
            }
        }
    }

    @Test
    public void pagesTurnWithTheirAudioAndTheLastEndsWithTheCompletionDialog() throws Exception {
        loginLily();
        PictureBook book = ok(l -> new GetPictureBookDetailsTaskImp().get(new Gson().fromJson("{\"id\":501}", PictureBook.class), l));
        for (BookPage page : book.getItems()) {
            put(book.getId(), page.getPictureUrl());
            put(book.getId(), page.getAudioUrl());
        }
        // Every audio source reports 1000 ms and no preparation delay, so each page's audio ends
        // after one second of looper time.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PictureBookReadingActivity.class).putExtra("book", book);
        ActivityController<PictureBookReadingActivity> controller = Robolectric.buildActivity(PictureBookReadingActivity.class, intent).setup();
        PictureBookReadingActivity activity = controller.get();
        activity.findViewById(R.id.btn_start).performClick();

        DialogFragment dialog = null;
        // Up to 40 rounds of 500 ms of looper time, 20 s in all, are allowed for the pages to play
        // through before the dialog tagged "readingComplete" must be present.
        for (int i = 0; i < 40 && dialog == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("readingComplete");
        }
        assertNotNull(dialog);
        // The activity stays open while the dialog shows; only the dialog's close button finishes
        // it.
        assertFalse(activity.isFinishing());
        dialog.getDialog().findViewById(R.id.btn_close).performClick();
        assertTrue(activity.isFinishing());
    }
}
