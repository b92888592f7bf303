/*
 * Downloads picture books from the level-pick list and checks several things: the stored progress,
 * the row controls, the waiting queue, a retry after failure, and that a finished book opens and
 * shows its page picture. removeBooks clears the books on disk before and after each test, so no
 * book starts out already present. mList holds the list of the screen opened by open. item, tap
 * and download act on its rows, and progress reads how far a book's download has got from
 * PictureBookDb.
 */
package com.veldanix.youth.ui.picturebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.veldanix.youth.R;
import com.veldanix.youth.model.entity.reading.PictureBook;
import com.veldanix.youth.network.BackendTest;
import com.veldanix.youth.ui.common.LevelPickActivity;
import com.veldanix.youth.ui.picturebook.download.PictureBookCheck;
import com.veldanix.youth.ui.picturebook.download.PictureBookDb;
import com.veldanix.youth.ui.picturebook.reading.PictureBookReadingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Comparator;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class BooksDownloadTest extends BackendTest {

    /**
     * Set by open, and used by the row helpers, so open must run before them.
     */
    private RecyclerView mList;

    @Before
    @After
    public void removeBooks() throws IOException {
        // The books' root folder is taken as the parent of the folder returned for book 0. Only
        // its contents are removed; the root itself stays.
        File root = PictureBookCheck.getInstance().getSaveBookAndCreateDir(0).getParentFile();
        // Reverse order places each path ahead of its parent folder, so every folder is already
        // empty when File.delete reaches it. File.delete cannot remove a folder that still has
        // entries.
        Files.walk(root.toPath()).filter(p -> !p.equals(root.toPath())).sorted(Comparator.reverseOrder())
                .map(Path::toFile).forEach(File::delete);
    }

    /**
     * Steps are longer than in the other tests, 100 ms of looper time and 20 ms of real sleep per
     * round, giving up to 30 s of looper time for whole books to download.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Measures and lays the list out at 1080 by 6000 so view holders exist for the rows. An id of
     * 0 returns the whole row; any other id returns the view with that id inside it.
     */
    private View item(int position, int id) {
        mList.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        mList.layout(0, 0, 1080, 6000);
        View itemView = mList.findViewHolderForAdapterPosition(position).itemView;
        return id == 0 ? itemView : itemView.findViewById(id);
    }

    private static int progress(int bookId) {
        return PictureBookDb.getInstance(RuntimeEnvironment.getApplication()).getBookProgress(book(bookId));
    }

    private static PictureBook book(int id) {
        // The book is built from JSON holding only its id, so reading progress needs no backend
        // call.
        return new Gson().fromJson("{\"id\":" + id + "}", PictureBook.class);
    }

    /** BookDownloadTask takes one start or stop a second. */
    private void tap(int position, int id) throws InterruptedException {
        Thread.sleep(1000);
        item(position, id).performClick();
    }

    /** Waits until the book's details have come and its download was asked for. */
    private void download(int position, int bookId) throws InterruptedException {
        tap(position, R.id.btn_begin_download);
        await(() -> progress(bookId) >= 0);
    }

    private void open() throws InterruptedException {
        loginLily();
        LevelPickActivity activity = Robolectric.buildActivity(LevelPickActivity.class).setup().get();
        mList = activity.findViewById(R.id.recyclerView);
        await(() -> mList.getAdapter().getItemCount() >= 3);
    }

    /** Native graphics, as run.sh has them, so the page's picture is decoded from its file for real. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void booksDownloadAllTheirPagesAndOpen() throws Exception {
        open();
        download(0, 501);
        download(1, 502);
        await(() -> progress(501) == 100 && progress(502) == 100);
        // Row 0's pause/start button turns invisible once its book is complete.
        await(() -> item(0, R.id.btn_pause_star).getVisibility() == View.INVISIBLE);

        tap(0, 0);
        // The start is first peeked so the Intent stays in place, then taken with
        // getNextStartedActivity.
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PictureBookReadingActivity.class.getName(), intent.getComponent().getClassName());
        PictureBook book = intent.getParcelableExtra("book");
        assertEquals(3, book.getItems().size());
        assertTrue(PictureBookCheck.getInstance().checkBookResourceFull(book));

        PictureBookReadingActivity reading = Robolectric.buildActivity(PictureBookReadingActivity.class, intent).setup().get();
        reading.findViewById(R.id.btn_start).performClick();
        await(() -> reading.findViewById(R.id.picture) != null
                && ((ImageView) reading.findViewById(R.id.picture)).getDrawable() != null);
    }

    /** A book whose folder can't be made fails and keeps its place, so with two of them a third waits. */
    @Test
    public void failedDownloadsHoldTheirPlacesAndAreRetried() throws Exception {
        File dir501 = PictureBookCheck.getInstance().getSaveBookDir(501);
        File dir502 = PictureBookCheck.getInstance().getSaveBookDir(502);
        // A plain file at each book's folder path makes creating that folder fail for 501 and 502.
        // Both downloads fail with a toast but keep their places.
        assertTrue(dir501.createNewFile() && dir502.createNewFile());
        open();
        download(0, 501);
        download(1, 502);
        await(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));

        download(2, 503);
        await(() -> item(2, R.id.tv_tip).getVisibility() == View.VISIBLE);
        assertEquals("任务处于等待中...", ((TextView) item(2, R.id.tv_tip)).getText().toString());

        // Removing the blocking file and tapping row 0's pause/start retries book 501. It then
        // completes and writes one of its page audio files.
        assertTrue(dir501.delete());
        tap(0, R.id.btn_pause_star);
        await(() -> progress(501) == 100);
        assertTrue(new File(dir501, "book-501-2.wav").exists());
    }
}
