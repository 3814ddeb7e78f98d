package com.telrivan.skillbox.activity;

import android.os.Bundle;

import com.telrivan.skillbox.R;
import com.telrivan.skillbox.fragment.PreviewFragment;

/**
 * Full-screen preview pages: hosts PreviewFragment with the "covers" list (image file paths) the
 * detail screen passes. The fragment's close controls finish this activity.
 */
public class PreviewActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_preview);
        // On recreation the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, PreviewFragment.newInstance(getIntent().getStringArrayListExtra("covers")))
                    .commit();
        }
    }
}
