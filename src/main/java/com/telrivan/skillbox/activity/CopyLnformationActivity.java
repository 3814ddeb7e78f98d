package com.telrivan.skillbox.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;


import com.telrivan.skillbox.R;

/**
 * Details of one copy from the detail screen: its title ("TitleCopy"), shelf location
 * ("Location") and the user's place in its queue ("Queue").
 */
public class CopyLnformationActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("");
        setContentView(R.layout.activity_copy_information);

        setupToolbar("Copy Information");

        Bundle extras = getIntent().getExtras();
        ((TextView) findViewById(R.id.txtTitleCopy)).setText(extras.getString("TitleCopy"));
        ((TextView) findViewById(R.id.txtLocation)).setText(extras.getString("Location"));
        // The queue is put as whatever type the copy's shelf data holds, so it is read untyped.
        ((TextView) findViewById(R.id.txtQueue)).setText(getString(R.string.txt_queue) + " " + extras.get("Queue"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
