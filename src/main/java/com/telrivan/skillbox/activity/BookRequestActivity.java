package com.telrivan.skillbox.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.telrivan.skillbox.R;
import com.telrivan.skillbox.epubtest.MyApplication;
import com.telrivan.skillbox.json.ContactEmail;
import com.telrivan.skillbox.json.ErrorRequest;
import com.telrivan.skillbox.rest.ApiClient;
import com.telrivan.skillbox.rest.ApiInterface;
import com.google.gson.JsonObject;

import retrofit2.Response;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Asks the library for a book whose scanned ISBN ("ISBN" extra) found no record: the user takes
 * a photo of the book and it is emailed, with the ISBN, to the library's contact address.
 */
public class BookRequestActivity extends BaseActivity {

    public static final int REQUEST_CAMERA = 1;

    String ISBN;
    String Subject;
    String contact_email;
    /**
     * The camera's picture; null until a photo is taken, and the request is then sent without one.
     */
    Bitmap photo;
    ImageView imgPhoto;

    /**
     * Reads the library's contact name (used as subject) and email, as SuggestionActivity does.
     */
    public void FeedData(String platform) {
        showProgressDialog();
        responseObservable = ApiClient.getClient(this).create(ApiInterface.class).getContactEmail(platform)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
        subscription = responseObservable.subscribe(new Observer<Response<Object>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                hideProgressDialog();
                showConnectionError();
            }

            @Override
            public void onNext(Response<Object> response) {
                hideProgressDialog();
                if (response.code() == 200) {
                    JsonObject json = gson.toJsonTree(response.body()).getAsJsonObject();
                    if (json.get(getString(R.string.check_status)).getAsString().equals(getString(R.string.check_success))) {
                        ContactEmail contactEmail = gson.fromJson(json, ContactEmail.class);
                        for (int i = 0; i < contactEmail.getResult().size(); i++) {
                            Subject = contactEmail.getResult().get(i).getContact_name();
                            contact_email = contactEmail.getResult().get(i).getContact_email();
                        }
                    } else {
                        showDialog(gson.fromJson(json, ErrorRequest.class).getMsg(), getString(R.string.app_ok));
                    }
                } else {
                    showConnectionError();
                }
            }
        });
    }

    private void showConnectionError() {
        if (MyApplication.isInternetAvailable(getApplication())) {
            showDialog(getString(R.string.app_internet_server), getString(R.string.app_ok));
        } else {
            showDialog(getString(R.string.app_internet_your), getString(R.string.app_ok));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("");
        setContentView(R.layout.activity_book_request);
        ISBN = getIntent().getStringExtra("ISBN");

        setupToolbar("Book Request");

        ((TextView) findViewById(R.id.txtISBN)).setText(getString(R.string.txt_isbn) + " : " + ISBN);
        imgPhoto = (ImageView) findViewById(R.id.imgPhoto);

        Button btnPhoto = (Button) findViewById(R.id.btnPhoto);
        btnPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The camera intent needs the camera permission the app declares, and storing the
                // photo for the mail needs storage access before Android 10.
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CAMERA);
            }
        });

        Button btnSend = (Button) findViewById(R.id.btnSend);
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String message = "Dear Librarian \n\nI would like to request this book to the library.\n\nISBN : " + ISBN + "\n\n-------------";
                Intent i = new Intent(Intent.ACTION_SEND);
                i.putExtra(Intent.EXTRA_SUBJECT, Subject);
                i.putExtra(Intent.EXTRA_TEXT, message);
                i.putExtra(Intent.EXTRA_EMAIL, new String[]{contact_email});
                // Stored through MediaStore so mail apps get a content Uri they may read.
                String url = photo == null ? null : MediaStore.Images.Media.insertImage(getContentResolver(), photo, "ISBN_" + ISBN, "Book request " + ISBN);
                if (url != null) {
                    i.putExtra(Intent.EXTRA_STREAM, Uri.parse(url));
                    i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    i.setType("image/jpeg");
                } else {
                    i.setType("text/plain");
                }
                startActivity(Intent.createChooser(i, "Send email with"));
                finish();
            }
        });

        FeedData("android");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CAMERA && ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            // Without EXTRA_OUTPUT the camera returns a small bitmap in the "data" extra, which is
            // enough for the librarian to see the book.
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK) {
            photo = (Bitmap) data.getExtras().get("data");
            imgPhoto.setImageBitmap(photo);
        }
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
