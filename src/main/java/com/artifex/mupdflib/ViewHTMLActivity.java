/*
 * Shows a string received in the launching intent in a full-screen TextView under a styled
 * toolbar, and lets the reader restyle that text from an options menu. onCreate builds the toolbar
 * and stores the title, up-arrow drawable, text view and background layout in fields, then fills
 * the text from the extras. The four group handlers read those same fields, so they depend on
 * onCreate having run first. Background and color choices both write the text color, so whichever
 * was picked last wins.
 */
package com.artifex.mupdflib;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import cn.leapinfo.mupdf.R;

public class ViewHTMLActivity extends AppCompatActivity implements View.OnClickListener {

    ImageView imgback;
    private Bundle extras;
    Toolbar toolbar;
    /**
     * Kept after onCreate so the background handler can re-tint the same up-arrow drawable
     * instance to match each theme.
     */
    Drawable upArrow;
    TextView title_toolbar;
    String txtViewHtml;
    private TextView txt_html;
    LinearLayout linear_bg;

    private void initInstancesDrawer() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.viewhtml_activity);
        // Hides the status bar so the toolbar and text fill the whole screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        title_toolbar = (TextView) findViewById(R.id.title_toolbar);
        // The asset path comes from the app_font string resource; this typeface is applied only to
        // the toolbar title, not to the displayed text.
        Typeface typeFace = Typeface.createFromAsset(getApplication().getAssets(), getString(R.string.app_font));
        title_toolbar.setText("HTML Mode");
        title_toolbar.setTypeface(typeFace);
        // getDimension already converts the dimension resource to pixels, so the size is given in
        // PX units to avoid scaling it a second time.
        title_toolbar.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.dimen_txt_titlebar));
        title_toolbar.setTextColor(getResources().getColor(R.color.colorWhite));

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        upArrow = getResources().getDrawable(R.drawable.ic_back);
        // SRC_ATOP paints white only over the icon's opaque pixels, keeping its shape while
        // recoloring it.
        upArrow.setColorFilter(getResources().getColor(R.color.colorWhite), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);

        txt_html = (TextView) findViewById(R.id.txt_html);
        linear_bg = (LinearLayout) findViewById(R.id.linear_bg);
        initInstancesDrawer();
        extras = getIntent().getExtras();

        // With no extras the text view keeps its layout text; with extras but no txtViewHtml key,
        // getString yields null.
        if (extras != null) {
            txtViewHtml = extras.getString("txtViewHtml");
            txt_html.setText(txtViewHtml);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.setting_font, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow reports android.R.id.home; it closes this screen directly instead
        // of navigating to a parent.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // Library resource ids are not constant, so menu ids are compared with if/else instead of switch
    public void onSizeGroupItemClick(MenuItem item) {
        // Sizes are density-independent: medium's 30 dp becomes 60 px on a 2.0-density screen.
        float sizeChoosed;
        int itemId = item.getItemId();

        if (itemId == R.id.large_text) {
            sizeChoosed = 50f;
            item.setChecked(true);
        } else if (itemId == R.id.medium_text) {
            sizeChoosed = 30f;
            item.setChecked(true);
        } else if (itemId == R.id.small_text) {
            sizeChoosed = 20f;
            item.setChecked(true);
        } else {
            // Ids outside the size group leave the text unchanged; returning here also keeps
            // sizeChoosed from being read unassigned.
            return;
        }
        txt_html.setTextSize(TypedValue.COMPLEX_UNIT_DIP, sizeChoosed);
    }

    /**
     * Each theme sets five things together (toolbar background, title color, up-arrow tint, text
     * color and page background), so a new theme must set all five or keep the previous theme's
     * leftovers; unknown ids change nothing.
     */
    public void onBgGroupItemClick(MenuItem item) {
        Resources resources;
        int itemId = item.getItemId();
        if (itemId == R.id.bg_night_mode) {
            item.setChecked(true);
            toolbar.setBackgroundColor(getResources().getColor(R.color.colorBlack));
            title_toolbar.setTextColor(getResources().getColor(R.color.colorWhite));
            upArrow.setColorFilter(getResources().getColor(R.color.colorWhite), PorterDuff.Mode.SRC_ATOP);
            txt_html.setTextColor(getResources().getColor(R.color.colorWhite));
            resources = getResources();
            linear_bg.setBackgroundColor(resources.getColor(R.color.colorBlack));
        } else if (itemId == R.id.bg_sepia_mode) {
            item.setChecked(true);
            toolbar.setBackgroundColor(getResources().getColor(R.color.colorSepia_dark));
            title_toolbar.setTextColor(getResources().getColor(R.color.colorBlack));
            upArrow.setColorFilter(getResources().getColor(R.color.colorBlack), PorterDuff.Mode.SRC_ATOP);
            txt_html.setTextColor(getResources().getColor(R.color.colorBlack));
            resources = getResources();
            linear_bg.setBackgroundColor(resources.getColor(R.color.colorSepia));
        } else if (itemId == R.id.bg_normal_mode) {
            item.setChecked(true);
            toolbar.setBackgroundColor(getResources().getColor(R.color.colorMainDark));
            title_toolbar.setTextColor(getResources().getColor(R.color.colorWhite));
            upArrow.setColorFilter(getResources().getColor(R.color.colorWhite), PorterDuff.Mode.SRC_ATOP);
            txt_html.setTextColor(getResources().getColor(R.color.colorBlack));
            resources = getResources();
            linear_bg.setBackgroundColor(resources.getColor(R.color.colorWhite));
        }
    }

    /**
     * Overrides only the text color and leaves the background theme in place; picking red text and
     * then sepia mode turns the text black again.
     */
    public void onColorGroupItemClick(MenuItem item) {
        int colorChoosed;
        int itemId = item.getItemId();
        if (itemId == R.id.red) {
            item.setChecked(true);
            colorChoosed = Color.RED;
            txt_html.setTextColor(colorChoosed);
        } else if (itemId == R.id.blue) {
            item.setChecked(true);
            colorChoosed = Color.BLUE;
            txt_html.setTextColor(colorChoosed);
        } else if (itemId == R.id.black) {
            item.setChecked(true);
            colorChoosed = Color.BLACK;
            txt_html.setTextColor(colorChoosed);
        }
    }

    public void onStyleGroupItemClick(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.text_bold) {
            item.setChecked(true);
            // A null typeface with a style makes TextView use the platform default family in that
            // style.
            txt_html.setTypeface(null, Typeface.BOLD);
        } else if (itemId == R.id.text_normal) {
            item.setChecked(true);
            txt_html.setTypeface(null, Typeface.NORMAL);
        }
    }
}
