/*
 * Drives the fill-in-the-blank span manager with real Robolectric views: a TextView holds the
 * sentence and an EditText takes the typing. Both go to the manager, and handleBlank turns each
 * "___" in the sentence into a clickable span. Tapping a span chooses which blank the typed text
 * fills, and the manager then reports completeness, the undone count and the answers in blank
 * order. showHistoryAnswer compares the typed answers with expected ones for each blank.
 */
package com.veldanix.youth.model.fillblank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.EditText;
import android.widget.TextView;

import com.veldanix.youth.model.fillblank.tool.CloseTestSpansManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ClozeSpansTest {

    @Test
    public void typedTextLandsInTheTappedBlankAndEachBlankIsJudgedAlone() {
        Context context = RuntimeEnvironment.getApplication();
        TextView content = new TextView(context);
        EditText input = new EditText(context);
        CloseTestSpansManager manager = new CloseTestSpansManager(content, input, true);
        manager.handleBlank("I have a ___ and a ___ at home.");
        // Spans are read from the TextView's text, so handleBlank must run first. The test relies
        // on blanks[0] being the first blank in the sentence, because the answer list checked
        // below is ordered by position.
        ClickableSpan[] blanks = ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class);
        assertEquals(2, blanks.length);

        // The second blank is opened before the first, so the later answer order shows that
        // answers are kept by blank position and not by typing order.
        blanks[1].onClick(content);
        input.setText("dog");
        assertFalse(manager.isComplete());
        assertEquals(1, manager.getUndoneNum());
        blanks[0].onClick(content);
        input.setText("cap");
        assertTrue(manager.isComplete());
        assertEquals(Arrays.asList("cap", "dog"), manager.getAnswer());

        // The indices 0 and 1, the expected answers and the typed answers are passed. The typed
        // "cap" differs from "cat", so the first painter records "cap" as its fault, while the
        // matching second blank records an empty fault.
        manager.showHistoryAnswer(Arrays.asList(0, 1), Arrays.asList("cat", "dog"), manager.getAnswer());
        assertEquals("cap", ((CloseTestSpansManager.FaultLineSpan) manager.mSpans.get(0).mPainter).getFault());
        assertEquals("", ((CloseTestSpansManager.FaultLineSpan) manager.mSpans.get(1).mPainter).getFault());
    }

    @Test
    public void tappingTheOpenBlankAgainKeepsWhatWasTyped() {
        Context context = RuntimeEnvironment.getApplication();
        TextView content = new TextView(context);
        EditText input = new EditText(context);
        CloseTestSpansManager manager = new CloseTestSpansManager(content, input, true);
        manager.handleBlank("I have a ___ at home.");
        ClickableSpan blank = ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class)[0];
        blank.onClick(content);
        input.setText("cat");
        // A second tap on the blank that is already open must leave both the input text and the
        // stored answer as they were.
        blank.onClick(content);
        assertEquals("cat", input.getText().toString());
        assertEquals(Arrays.asList("cat"), manager.getAnswer());
    }
}
