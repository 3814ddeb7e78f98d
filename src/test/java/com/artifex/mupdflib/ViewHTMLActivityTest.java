/*
 * Checks the HTML text reader screen under Robolectric by starting the activity straight from an
 * intent that carries its text. Each font menu item is then fired through the toolbar's menu, and
 * its effect on the text view or the background is asserted in turn.
 */
package com.artifex.mupdflib;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.Menu;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.telrivan.skillbox.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.leapinfo.mupdf.R;

import static org.junit.Assert.assertEquals;

/** Job 22: the HTML text reader shows its text; each font menu item changes it. */
@RunWith(RobolectricTestRunner.class)
public class ViewHTMLActivityTest {

    @Test
    public void showsTheTextAndTheFontMenuChangesIt() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ViewHTMLActivity.class).putExtra("txtViewHtml", "Chapter one of the story.");
        // run(500) idles the main looper so the view holds its text before it is read; start
        // builds the activity from the intent's explicit component.
        AppHost host = new AppHost().start(intent).run(500);
        TextView text = host.current.findViewById(R.id.txt_html);
        assertEquals("Chapter one of the story.", text.getText().toString());

        Menu menu = ((Toolbar) host.current.findViewById(R.id.toolbar)).getMenu();
        float density = host.current.getResources().getDisplayMetrics().density;
        menu.performIdentifierAction(R.id.large_text, 0);
        // getTextSize answers in pixels, so each menu size is scaled by the display density before
        // comparing, within 0.01: for example, 50 at density 2 is 100 px.
        assertEquals(50 * density, text.getTextSize(), 0.01);
        menu.performIdentifierAction(R.id.small_text, 0);
        assertEquals(20 * density, text.getTextSize(), 0.01);
        menu.performIdentifierAction(R.id.text_bold, 0);
        assertEquals(Typeface.BOLD, text.getTypeface().getStyle());
        menu.performIdentifierAction(R.id.bg_sepia_mode, 0);
        assertEquals(host.current.getResources().getColor(R.color.colorSepia),
                ((ColorDrawable) host.current.findViewById(R.id.linear_bg).getBackground()).getColor());
        menu.performIdentifierAction(R.id.red, 0);
        assertEquals(Color.RED, text.getCurrentTextColor());
    }
}
