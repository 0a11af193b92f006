/*
 * Sends feedback from the screen a new, unverified company admin reaches through the add-user
 * page's options menu. Each submission is judged by the toast it shows. Whitespace-only and
 * too-short text are rejected and the screen stays open, while valid text is accepted and closes
 * it.
 */
package com.torviro.troopmessenger.ui.FeedBack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.SignedIn;
import com.torviro.troopmessenger.ui.addUser.AddUserActivity;
import com.torviro.troopmessenger.ui.addUser.AddUserJobTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Send feedback to the server. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackJobTest {

    /**
     * Resets recorded toasts so an earlier message cannot satisfy this call. The do-while settles
     * at least once, then waits until a toast appears or millis runs out. If no toast appears,
     * getLatestToast returns null and the next line throws.
     */
    private static String send(FeedbackActivity screen, String feedback, long millis) throws InterruptedException {
        ((EditText) screen.findViewById(R.id.feedback)).setText(feedback);
        ShadowToast.reset();
        screen.findViewById(R.id.submit).performClick();
        long end = System.currentTimeMillis() + millis;
        do SignedIn.settle(100); while (ShadowToast.getLatestToast() == null && System.currentTimeMillis() < end);
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString();
    }

    /** A new company's admin opens "Write to us" from the options menu of the add-user page. */
    @Test
    public void feedbackIsSavedAndTheScreenCloses() throws Exception {
        // nanoTime gives each run a fresh admin address, so the company is new every time.
        String admin = "fay" + System.nanoTime() + "@addco.example";
        AddUserJobTest.unverifiedCompany(admin);
        AddUserActivity page = AddUserJobTest.logInUnverified(admin);
        page.findViewById(R.id.options).performClick();
        AddUserJobTest.tapMenuItem("Write to us");
        FeedbackActivity screen = Robolectric.buildActivity(FeedbackActivity.class, SignedIn.nextStarted(3000)).setup().get();
        // Two spaces count as empty, so the text is trimmed before the length check.
        assertEquals("Please enter Feedback", send(screen, "  ", 1000));
        // "ok" has 2 characters, one fewer than the minimum of 3.
        assertEquals("Feedback should be at least 3 characters long", send(screen, "ok", 1000));
        assertFalse(screen.isFinishing());
        assertEquals("Thank you for your feedback", send(screen, "The notice list could show its filters", 10_000));
        assertTrue(screen.isFinishing());
    }
}
