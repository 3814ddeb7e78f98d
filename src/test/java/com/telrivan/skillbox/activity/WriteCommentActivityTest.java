/*
 * Tests reviews from the detail screen's rating row through the review screen's list and form. The
 * review screen's list holds the form as child 0 and the stored reviews after it, newest first.
 * send() rates by touching a star on the form's custom rating bar, then fills in the text and
 * submits. The server is reset around each test because sending adds to its reviews array. The
 * tests check the stored fields, the refusal of a zero-star review, and the form leaving the
 * screen after a good send.
 */
package com.telrivan.skillbox.activity;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.telrivan.skillbox.AppHost;
import com.telrivan.skillbox.R;
import com.telrivan.skillbox.utility.CustomRatingBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 12's reviews: the detail screen's rating row, then WriteCommentActivity's list and form. */
@RunWith(RobolectricTestRunner.class)
public class WriteCommentActivityTest {
    /** Each test starts from the seed's library and leaves it so. */
    @Before
    @After
    public void freshLibrary() throws Exception {
        // Annotated with both @Before and @After, so the server is reset on the way into and out
        // of each test, and the review a test adds never reaches the next one.
        AppHost.server().reset();
    }

    /** From the detail screen's comment button: the review screen. */
    private static AppHost reviews(AppHost host, Activity detail) throws Exception {
        // The saved detail activity is made current again, so the second visit to the reviews
        // starts from that same detail screen.
        host.current = detail;
        // Row 13 of the detail list is the rating row that holds the comment button.
        DetailActivityTest.row(host, 13).findViewById(R.id.imgComment).performClick();
        host.run(2000);
        assertEquals(WriteCommentActivity.class, host.current.getClass());
        return host;
    }

    private static RecyclerView list(AppHost host) {
        return host.current.findViewById(R.id.recycler_view);
    }

    /** Touches the form's star at this place (1 to 5), types the text and sends. */
    private static void send(AppHost host, int stars, String text) throws Exception {
        // Child 0 of the review list is the form; reviews start at child 1.
        View form = list(host).getChildAt(0);
        CustomRatingBar bar = form.findViewById(R.id.mRb);
        if (stars > 0) {
            // Touches the middle of the chosen fifth of the bar. For a width of 200 and 3 stars, x
            // = 40 × 2.5 = 100.
            float x = bar.getWidth() / 5f * (stars - 0.5f);
            long now = SystemClock.uptimeMillis();
            // A down and an up at the same point and time make one tap; with stars at 0 no touch
            // is sent, and the bar keeps no rating.
            bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
            bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
        }
        ((EditText) form.findViewById(R.id.editext_comment)).setText(text);
        // The run that follows gives the request 1500 ms to answer before the test checks the
        // result.
        form.findViewById(R.id.btnSummit).performClick();
        host.run(1500);
    }

    @Test
    public void aNewReviewIsSentAndListedFirst() throws Exception {
        AppHost host = DetailActivityTest.detail("Learning Kotlin");
        Activity detail = host.current;
        View rating = DetailActivityTest.row(host, 13);
        // Before any new review, the detail shows an average of 4, both as stars and as "(4)".
        assertEquals(4f, ((RatingBar) rating.findViewById(R.id.ratingBar)).getRating(), 0f);
        assertEquals("(4)", DetailActivityTest.text(rating, R.id.txt_rating));

        reviews(host, detail);
        // Each review row's texts are the reviewer's name, then the comment.
        assertEquals(List.of("Ann Reader", "A good start."), AppHost.texts(list(host).getChildAt(1)));
        assertEquals(List.of("Ben Second", "Clear examples."), AppHost.texts(list(host).getChildAt(2)));
        send(host, 3, "Nice pace.");
        // A successful send finishes the review screen.
        assertTrue(host.current.isFinishing());

        reviews(host, detail);
        // Child 1, right after the form, now holds the review just sent, with the reader's name
        // and 3 stars.
        View newest = list(host).getChildAt(1);
        assertEquals(List.of("Ann Reader", "Nice pace."), AppHost.texts(newest));
        assertEquals(3f, ((RatingBar) newest.findViewById(R.id.ratingBar)).getRating(), 0f);
    }

    @Test
    public void anEmptyTextIsSentAsNoCommentAndNoStarIsRefused() throws Exception {
        AppHost host = DetailActivityTest.detail("Learning Kotlin");
        Activity detail = host.current;
        JsonArray stored = AppHost.server().data().getAsJsonArray("reviews");
        int before = stored.size();

        send(reviews(host, detail), 0, "Fine.");
        assertEquals(WriteCommentActivity.class, host.current.getClass());
        // With no star chosen, the screen stays and shows this message, and the stored review
        // count is unchanged.
        assertTrue(DetailActivityTest.dialogTexts(host), DetailActivityTest.dialogTexts(host).contains("Please give one to five stars."));
        assertEquals(before, stored.size());
        // The dialog is dismissed so the next send can reach the form.
        host.dialog().dismiss();

        send(host, 5, "");
        // Empty text is stored as "No comment", and the point is stored as the string "5".
        assertEquals("No comment", stored.get(before).getAsJsonObject().get("review_description").getAsString());
        assertEquals("5", stored.get(before).getAsJsonObject().get("review_point").getAsString());
    }
}
