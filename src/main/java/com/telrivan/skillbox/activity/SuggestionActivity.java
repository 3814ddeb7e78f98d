/*
 * Lets the user suggest a book by email. On creation it asks the server for a contact name and
 * address. The user fills in title, author and publisher, and can optionally pick a gallery image
 * or take a camera photo. FeedData fills Subject and contact_email, and onActivityResult fills
 * path; shareEmail reads all three when the send button is pressed, so the first two stay null
 * until the response arrives. With an image, shareEmail loads it through Glide, re-saves it with
 * getLocalBitmapUri and attaches the copy, while the camera's target uri is kept across recreation
 * through the saved instance state.
 */
package com.telrivan.skillbox.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.telrivan.skillbox.R;
import com.telrivan.skillbox.epubtest.MyApplication;
import com.telrivan.skillbox.json.ContactEmail;
import com.telrivan.skillbox.json.ErrorRequest;
import com.telrivan.skillbox.rest.ApiClient;
import com.telrivan.skillbox.rest.ApiInterface;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import retrofit2.Response;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SuggestionActivity extends BaseActivity {
    /**
     * Shows the chosen picture; bound in onCreate after FeedData has started, and filled by
     * onActivityResult.
     */
    ImageView imageView1;

    private Bundle extras;

    /**
     * Request codes passed to startActivityForResult by the two picker buttons and matched again
     * in onActivityResult.
     */
    public static final int REQUEST_GALLERY = 1;
    public static final int REQUEST_CAMERA = 2;

    /**
     * Last gallery bitmap; the camera branch decodes into a local variable instead.
     */
    Bitmap bitmap;
    /**
     * Content URI handed to the camera as EXTRA_OUTPUT; set in the camera click handler, saved in
     * onSaveInstanceState and restored in onCreate, so the result can still be read if the
     * activity was recreated while the camera was open.
     */
    Uri uri;

    EditText editTextTitle;
    EditText editTextAuthor;
    EditText editTextPublisher;
    /**
     * String form of the picked image URI, or null when no image has been chosen; shareEmail uses
     * null to decide to send text only.
     */
    String path;
    /**
     * Filled from the contact-email response and null until it arrives.
     */
    String contact_email;
    String Subject;

    /**
     * Starts an asynchronous request for the contact address, sending only the platform, and shows
     * a progress dialog until onNext or onError hides it. Network work runs on a new thread and
     * the callbacks run on the main thread.
     */
    public void FeedData(String platform, String udid) {
        showProgressDialog();
        ApiInterface mApiInterface = ApiClient.getClient(this).create(ApiInterface.class);
        responseObservable = mApiInterface.getContactEmail(platform)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
        subscription = responseObservable.subscribe(new Observer<Response<Object>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                hideProgressDialog();
                // The failure dialog text depends on whether the device reports a connection: one
                // message when it does and another when it does not.
                if (MyApplication.isInternetAvailable(getApplication())) {
                    showDialog(getString(R.string.app_internet_server), getString(R.string.app_ok));
                } else {
                    showDialog(getString(R.string.app_internet_your), getString(R.string.app_ok));
                }
            }

            @Override
            public void onNext(Response<Object> stringResponse) {
                hideProgressDialog();
                if (stringResponse.code() == 200) {
                    JsonObject jsonRootObject = gson.toJsonTree(stringResponse.body()).getAsJsonObject();
                    // The body is turned into a JSON tree so its status field can be compared with
                    // the success string before choosing which class to parse it into.
                    if (jsonRootObject.get(getString(R.string.check_status)).getAsString().equals(getString(R.string.check_success))) {
                        ContactEmail contactemail = gson.fromJson(jsonRootObject, ContactEmail.class);
                        // Each entry overwrites the previous one, so with several entries the last
                        // is kept; with an empty list both fields keep their old values.
                        for (int i = 0; i < contactemail.getResult().size(); i++) {
                            Subject = contactemail.getResult().get(i).getContact_name();
                            contact_email = contactemail.getResult().get(i).getContact_email();
                        }
                    } else {
                        // A non-success body is parsed as an error and its message is shown.
                        ErrorRequest mErrorRequest = gson.fromJson(jsonRootObject, ErrorRequest.class);
                        showDialog(mErrorRequest.getMsg(), getString(R.string.app_ok));
                    }

                } else {
                    if (MyApplication.isInternetAvailable(getApplication())) {
                        showDialog(getString(R.string.app_internet_server), getString(R.string.app_ok));
                    } else {
                        showDialog(getString(R.string.app_internet_your), getString(R.string.app_ok));
                    }
                }
            }

        });
    }

    /**
     * Writes the bitmap as a PNG into the app's external pictures directory, named by the current
     * time in milliseconds. Returns a content URI for it from the FileProvider whose authority is
     * the package name plus ".provider", or null if writing fails, in which case the share intent
     * carries a null stream.
     */
    public Uri getLocalBitmapUri(Bitmap bmp) {
        Uri bmpUri = null;
        try {
            File file = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), System.currentTimeMillis() + ".png");
            FileOutputStream out = new FileOutputStream(file);
            // PNG is lossless, so the quality value 90 has no effect here.
            bmp.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.close();
            // A content URI rather than a file path is needed to hand the file to another app.
            bmpUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", file);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bmpUri;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that are not OK, such as a cancelled picker, are ignored and leave path
        // unchanged.
        if (requestCode == REQUEST_GALLERY && resultCode == RESULT_OK) {
            Uri filePath = data.getData();
            try {
                //getting image from gallery
                bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), filePath);

                //Setting image to ImageView
                imageView1.setImageBitmap(bitmap);

                // Set only after the bitmap has loaded, so a failed load keeps the previous path.
                path = filePath.toString();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK) {
            // The camera wrote into uri, so no data intent is read; this branch depends on uri
            // having been set by the click handler or restored in onCreate.
            this.getContentResolver().notifyChange(uri, null);
            ContentResolver cr = this.getContentResolver();
            Bitmap bitmap;
            try {
                bitmap = MediaStore.Images.Media.getBitmap(cr, uri);

                imageView1.setImageBitmap(bitmap);

                // Kept as a string so shareEmail can later hand it to Glide.
                path = uri.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the camera target saved by onSaveInstanceState.
        if (savedInstanceState != null) {
            uri = savedInstanceState.getParcelable("uri");
        }
        setTitle("");

        setContentView(R.layout.activity_suggestion);

        Toolbar toolbars = findViewById(R.id.toolbar);
        TextView mTxtTitle = findViewById(R.id.txtTitle);
        mTxtTitle.setText("SUGGESTION");

        setSupportActionBar(toolbars);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        Drawable upArrow = getResources().getDrawable(R.drawable.ic_back);
        upArrow.setColorFilter(getResources().getColor(android.R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);

        String udid = MyApplication.findDeviceID(activity);
        // The request starts before the views below are bound; its callbacks touch only dialogs
        // and fields, not those views.
        FeedData("android", udid);

        imageView1 = findViewById(R.id.imageView);

        Button dialog_cover = findViewById(R.id.dialog_cover);
        dialog_cover.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                //restricts the selection to images
                intent.setType("image/*");
                //allows to select data and return it
                intent.setAction(Intent.ACTION_GET_CONTENT);
                //starts new activity to select file and return data
                startActivityForResult(Intent.createChooser(intent, "Select Picture"), REQUEST_GALLERY);
            }
        });

        Button dialog_camera = findViewById(R.id.dialog_camera);
        dialog_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
                // The name carries the capture time to the second, so two photos taken within the
                // same second get the same file name.
                String imageName = "IMG_" + sdf.format(new Date()) + ".jpg";
                // Passing this file's provider URI as EXTRA_OUTPUT makes the camera save the full
                // image there instead of returning only a thumbnail.
                File out = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/" + imageName);
                // Uses the same authority as getLocalBitmapUri; the provider has to be configured
                // to cover this external path, or getUriForFile throws.
                uri = FileProvider.getUriForFile(SuggestionActivity.this, getApplicationContext().getPackageName() + ".provider", out);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                startActivityForResult(Intent.createChooser(intent, "Take a picture with"), REQUEST_CAMERA);
            }
        });

        editTextTitle = findViewById(R.id.editTextTitle);
        editTextAuthor = findViewById(R.id.editTextAuthor);
        editTextPublisher = findViewById(R.id.editTextPublisher);
        Button btnSuggestion = findViewById(R.id.btnSuggestion);

        btnSuggestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The body holds two blocks, the second in English, each listing title, author and
                // publisher from the three fields and each ending in a dashed line; empty fields
                // give empty values.
                final String message = "เรียน เจ้าหน้าที่บรรณารักษ์ \n\nฉันอยากแนะนำหนังสือนี้เข้าในระบบ e-book\n\nชื่อหนังสือ : "
                        + editTextTitle.getText().toString() +
                        "\nผู้แต่ง : "
                        + editTextAuthor.getText().toString() +
                        "\nสำนักพิมพ์ : "
                        + editTextPublisher.getText().toString()
                        + "\n\n-------------" +
                        "\n\nDear Librarian \n\nI would like to suggest this book to e-book system.\n\nBook Title : "
                        + editTextTitle.getText().toString() +
                        "\nAuthor : "
                        + editTextAuthor.getText().toString() +
                        "\nPublisher : "
                        + editTextPublisher.getText().toString()
                        + "\n\n-------------";

                String txtType = "text/plain";

                // Reads path, Subject and contact_email as they are at the moment of the tap.
                shareEmail(txtType, path, message, Subject, contact_email);
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets onCreate restore the camera target after recreation.
        outState.putParcelable("uri", uri);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Builds an ACTION_SEND intent with subject, body and a single recipient. With no path it
     * starts the chooser at once and leaves the activity open. With a path it loads the image
     * asynchronously, sends only once the bitmap is ready, and then finishes.
     */
    public void shareEmail(String txtType, String path, final String message, final String Subject, final String contact_email) {
        if (path == null) {
            Intent i = new Intent(Intent.ACTION_SEND);
            i.putExtra(Intent.EXTRA_SUBJECT, Subject);
            i.putExtra(Intent.EXTRA_TEXT, message);
            i.putExtra(Intent.EXTRA_EMAIL, new String[]{contact_email});
            i.setType(txtType);
            startActivity(Intent.createChooser(i, "Send email with"));
        } else {

            // Glide decodes the URI string into a bitmap off the main thread; if loading fails,
            // onResourceReady is not called and no chooser opens.
            Glide.with(getApplicationContext())
                    .load(path)
                    .asBitmap()
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {

                            Intent i = new Intent(Intent.ACTION_SEND);
                            i.putExtra(Intent.EXTRA_SUBJECT, Subject);
                            i.putExtra(Intent.EXTRA_TEXT, message);
                            // Re-saves the decoded bitmap as a PNG so the attachment is served
                            // through this app's own provider.
                            i.putExtra(Intent.EXTRA_STREAM, getLocalBitmapUri(resource));
                            i.putExtra(Intent.EXTRA_EMAIL, new String[]{contact_email});
                            i.setType(txtType);
                            startActivity(Intent.createChooser(i, "Send email with"));
                            // The form closes only once the chooser has been started.
                            finish();
                        }
                    });
        }
    }
}
