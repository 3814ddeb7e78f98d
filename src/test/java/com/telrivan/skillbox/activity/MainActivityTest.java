/*
 * Tests MainActivity after a login made through ElibraryFragmentTest.logIn, with the server reset
 * before each test. Each test reads the fragment in contentContainer while bottom-bar tabs are
 * tapped, or after the "Position" and "type_shelf" extras choose what is shown first. The last
 * test checks that one Back only shows a hint and that a second Back in time finishes the screen.
 */
package com.telrivan.skillbox.activity;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.telrivan.skillbox.AppHost;
import com.telrivan.skillbox.R;
import com.telrivan.skillbox.fragment.ElibraryFragment;
import com.telrivan.skillbox.fragment.ElibraryFragmentTest;
import com.telrivan.skillbox.fragment.MyShelfFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The main screen's bottom bar, its first tab and leaving it with Back. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void freshLibrary() throws Exception {
        // Reset before every test so each starts from the same server data.
        AppHost.server().reset();
    }

    private static Fragment shown(AppHost host) {
        // The fragment in contentContainer is the one the bottom bar currently shows.
        return ((MainActivity) host.current).getSupportFragmentManager().findFragmentById(R.id.contentContainer);
    }

    @Test
    public void bottomBarSwapsHomeAndShelf() throws Exception {
        AppHost host = ElibraryFragmentTest.logIn();
        assertEquals(MainActivity.class, host.current.getClass());
        assertTrue(shown(host) instanceof ElibraryFragment);

        host.tap("My Shelf").run(2000);
        assertTrue(shown(host) instanceof MyShelfFragment);
        // Loading the shelf may leave a dialog open; closing it with OK lets the next tap reach
        // the bar.
        if (host.dialog() != null) {
            // a message from the shelf's own loading is closed first
            host.tap(host.current.getString(R.string.app_ok));
        }

        host.tap("Home").run(2000);
        assertTrue(shown(host) instanceof ElibraryFragment);
    }

    @Test
    public void positionExtraPicksTheFirstTab() throws Exception {
        AppHost host = ElibraryFragmentTest.logIn();
        // Starting MainActivity with Position 1 shows the shelf instead of the home tab.
        host.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("Position", 1)).run(2000);

        assertTrue(shown(host) instanceof MyShelfFragment);
    }

    /** The detail screen's Open shelf of a video: the video shelf, and the tab later the book shelf. */
    @Test
    public void shelfTypeExtraPicksTheShelfShownFirst() throws Exception {
        AppHost host = ElibraryFragmentTest.logIn();
        host.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("Position", 1).putExtra("type_shelf", "vdo")).run(2000);
        // With type_shelf "vdo", the video pager is the visible one.
        assertEquals(View.VISIBLE, shown(host).getView().findViewById(R.id.tabanim_viewpager_vdo).getVisibility());

        // Leaving for home and coming back shows the book pager, so the extra only applies to the
        // first showing.
        host.current.findViewById(R.id.tab_home).performClick();
        host.current.findViewById(R.id.tab_shelf).performClick();
        host.run(2000);
        assertEquals(View.VISIBLE, shown(host).getView().findViewById(R.id.tabanim_viewpager).getVisibility());
    }

    @Test
    public void backOnceOnlyHintsAndTwiceInTimeExits() throws Exception {
        AppHost host = ElibraryFragmentTest.logIn();

        host.current.onBackPressed();
        // The first Back shows the hint toast and does not finish the activity.
        assertEquals("Press BACK again to exit the app.", ShadowToast.getTextOfLatestToast());
        assertFalse(host.current.isFinishing());

        // the hint lapses after two seconds: the next Back only hints again
        host.run(500);
        host.current.onBackPressed();
        assertFalse(host.current.isFinishing());

        // Pressed straight after the previous Back, inside the window, so the activity is
        // finishing.
        host.current.onBackPressed();
        assertTrue(host.current.isFinishing());
    }
}
