/*
 * Loads a user's profile from the REST API with a token kept in shared preferences, fills an
 * editable form with it, and posts the edited fields back. onCreate reads the token and language,
 * finds the views and starts FeedMyProfile, whose main-thread callback writes into those views. A
 * new avatar comes through this flow: the Dexter permission check, the picker options,
 * ImagePickerActivity, and then onActivityResult, which previews the image and stores it
 * Base64-encoded in encodedString. The Update button sends the current field text together with
 * the shared gender and encodedString values, which stay empty unless the user taps a gender or
 * picks an image.
 */
package com.telrivan.skillbox.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.telrivan.skillbox.MySharedPreferences;
import com.telrivan.skillbox.R;
import com.telrivan.skillbox.epubtest.MyApplication;
import com.telrivan.skillbox.imageloader.ImagePickerActivity;
import com.telrivan.skillbox.json.ErrorRequest;
import com.telrivan.skillbox.json.MyProfile;
import com.telrivan.skillbox.rest.ApiClient;
import com.telrivan.skillbox.rest.ApiInterface;
import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.nekoloop.base64image.Base64Image;
import com.nekoloop.base64image.RequestEncode;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.List;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Uses members that are not declared here (activity, gson, mDialog, responseObservable,
 * subscription, showDialog and the progress dialog helpers), so each request in this class
 * overwrites the same inherited observable and subscription fields.
 */
public class MyProfileActivity extends BaseActivity {
    /**
     * Holds the profile from the last response whose status was success, and is replaced on each
     * new success.
     */
    MyProfile myProfile;
    /**
     * Token and language are read once in onCreate and default to "" when missing; only language
     * "th" selects the Thai names and messages, and any other value, "" included, selects English.
     */
    String Token, language, phone_number;
    /**
     * Filled by ButterKnife.bind, and later assigned again by findViewById with the same id, so
     * both point at one view.
     */
    @BindView(R.id.img_profile)
    ImageView imgProfile;
    LinearLayout layoutFemaleGender, layoutMaleGender,employeelayout;
    ImageView imgStatusFemale, imgStatusMale;
    /**
     * gender is set to "f" or "m" only by the gender click listeners, not by the loaded profile,
     * so an update sent without a tap carries ""; encodedString is filled asynchronously after an
     * image is picked and stays "" if none was.
     */
    String gender = "", encodedString = "";
    EditText edtEmail, str_firstname, edtPhone, str_lastname, id_card, edtAge, edtDepartment, edtEmployeeID;
    Toolbar toolbar;
    TextView txt_header_employee_id;

    /**
     * Request code that links the picker launches to the branch in onActivityResult; the settings
     * screen uses 101 instead and matches no branch there.
     */
    public static final int REQUEST_IMAGE = 100;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clears the default title so that only the custom txtTitle view inside the toolbar shows
        // a heading.
        setTitle("");
        setContentView(R.layout.activity_myprofile);

        // FLAG_SECURE keeps the window's contents out of screenshots and screen recordings.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        // Has to run after setContentView so that the @BindView field and the @OnClick handler for
        // img_profile and fab find their views.
        ButterKnife.bind(this);
        toolbar = findViewById(R.id.toolbar);
        TextView txt_title = toolbar.findViewById(R.id.txtTitle);
        // The font is loaded from the asset path named by the app_font string resource.
        Typeface typeFace = Typeface.createFromAsset(getApplication().getAssets(), getString(R.string.app_font));
        txt_title.setTypeface(typeFace);
        txt_title.setText(R.string.txt_my_profile);
        setSupportActionBar(toolbar);

        // Token and language come from the "my_user_prefs" store; a missing key yields "".
        MySharedPreferences prefs = MySharedPreferences.getInstance(getBaseContext(), "my_user_prefs");
        Token = prefs.getString("token", "");
        language = prefs.getString("language", "");

        edtEmail = findViewById(R.id.edtEmail);
        edtEmployeeID = findViewById(R.id.edtEmployeeID);
        str_firstname = findViewById(R.id.edtFirst);
        str_lastname = findViewById(R.id.edtLast);
        id_card = findViewById(R.id.edtIDCard);
        edtAge = findViewById(R.id.edtAge);
        EditText phone = findViewById(R.id.edtPhone);
        // Captures the field's text at creation, before any data arrives; onNext later overwrites
        // it with the server's contact number.
        phone_number = phone.getText().toString();
        edtPhone = findViewById(R.id.edtPhone);
        edtDepartment = findViewById(R.id.edtDepartment);

        layoutFemaleGender = findViewById(R.id.layoutFemaleGender);
        layoutMaleGender = findViewById(R.id.layoutMaleGender);

        imgStatusFemale = findViewById(R.id.imgStatusFemale);
        imgStatusMale = findViewById(R.id.imgStatusMale);

        imgProfile = findViewById(R.id.img_profile);
        txt_header_employee_id = findViewById(R.id.txt_header_employee_id);
        employeelayout = findViewById(R.id.employeelayout);

        // Runs after every view is found, because onNext writes straight into these fields.
        FeedMyProfile("android", MyApplication.findDeviceID(activity), Token);

        // The two gender listeners each show one check mark and hide the other, so at most one
        // indicator is visible after a tap.
        layoutFemaleGender.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                imgStatusFemale.setVisibility(View.VISIBLE);
                imgStatusMale.setVisibility(View.GONE);
                gender = "f";
            }
        });

        layoutMaleGender.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                imgStatusFemale.setVisibility(View.GONE);
                imgStatusMale.setVisibility(View.VISIBLE);
                gender = "m";
            }
        });

        // Sends the text exactly as typed, empty fields included, together with the current gender
        // and encodedString values.
        findViewById(R.id.btnUpdate).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                FeedUpdateMyProfile("android", MyApplication.findDeviceID(activity),  edtEmail.getText().toString(), Token, str_firstname.getText().toString(), str_lastname.getText().toString(), id_card.getText().toString(), edtAge.getText().toString(), edtDepartment.getText().toString(), edtPhone.getText().toString(), gender, encodedString);
            }
        });
    }

    /**
     * Shows progress, then calls getMyProfile(platform, token) on a new thread and receives the
     * result on the main thread. The observable and subscription are stored in the inherited
     * fields, replacing any earlier request. Every path through onError and onNext hides the
     * progress dialog first.
     */
    public void FeedMyProfile(String platform, String app_id, String token) {
        showProgressDialog();

        responseObservable = ApiClient.getClient(this).create(ApiInterface.class).getMyProfile(platform, token).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());
        subscription = responseObservable.subscribe(new Observer<retrofit2.Response<Object>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable error) {
                hideProgressDialog();
                // A timeout opens showDialogAgain, whose button calls FeedMyProfile again; other
                // errors pick their message by whether the device has internet.
                if (error instanceof SocketTimeoutException) {
                    showDialogAgain(getString(R.string.app_internet_timeout), getString(R.string.app_try_again));
                } else {
                    if (!MyApplication.isInternetAvailable(getApplication())) {
                        showDialog(getString(R.string.app_internet_your), getString(R.string.app_ok));
                    } else {
                        showDialog(getString(R.string.app_internet_server), getString(R.string.app_ok));
                    }
                }
            }

            @Override
            public void onNext(retrofit2.Response<Object> response) {
                hideProgressDialog();
                // Only HTTP 200 is parsed; any other code falls through to the connectivity-based
                // message.
                if (response.code() == 200) {
                    gson = new Gson();
                    // The body is typed as Object, so it is turned back into a JSON tree, where
                    // the status field can be read before the whole object is mapped to MyProfile.
                    JsonElement jsonElement = gson.toJsonTree(response.body());
                    JsonObject jsonObject = jsonElement.getAsJsonObject();
                    String status = jsonObject.get(getString(R.string.check_status)).getAsString();
                    // Both the status key and the success value come from string resources, not
                    // from literals in this class.
                    if (status.equals(getString(R.string.check_success))) {
                        myProfile = gson.fromJson(jsonObject, MyProfile.class);
                        if(language.equals("th")){
                            str_firstname.setText(myProfile.getResult().getFirst_name_th());
                            str_lastname.setText(myProfile.getResult().getLast_name_th());
                        }else{
                            str_firstname.setText(myProfile.getResult().getFirst_name_en());
                            str_lastname.setText(myProfile.getResult().getLast_name_en());
                        }

                        // Internal users see the employee section with a read-only ID and can
                        // still edit their email; other users get the employee section hidden and
                        // the email field locked.
                        if(myProfile.getResult().getUser_internal()){
                            employeelayout.setVisibility(View.VISIBLE);
                            txt_header_employee_id.setVisibility(View.VISIBLE);
                            edtEmployeeID.setText(myProfile.getResult().getCid());
                            edtEmployeeID.setEnabled(false);
                            edtEmail.setText(myProfile.getResult().getEmail());

                        }else{
                            employeelayout.setVisibility(View.GONE);
                            txt_header_employee_id.setVisibility(View.GONE);
                            edtEmail.setText(myProfile.getResult().getEmail());
                            edtEmail.setEnabled(false);
                        }
                        id_card.setText(myProfile.getResult().getId_card());
                        edtAge.setText(myProfile.getResult().getAge());
                        edtDepartment.setText(myProfile.getResult().getDepartment());
                        phone_number = myProfile.getResult().getContact_number();
                        edtPhone.setText(myProfile.getResult().getContact_number());

                        // A null or empty gender leaves both indicators as the layout set them,
                        // and gender stays "" either way.
                        if (myProfile.getResult().getGender() != null && !myProfile.getResult().getGender().equals("")) {
                            if (myProfile.getResult().getGender().equals("f")) {
                                imgStatusFemale.setVisibility(View.VISIBLE);
                                imgStatusMale.setVisibility(View.GONE);
                            } else {
                                imgStatusFemale.setVisibility(View.GONE);
                                imgStatusMale.setVisibility(View.VISIBLE);
                            }
                        }
                        // The avatar URL is the root_http_url_path preference joined directly to
                        // the relative path, so a root of "base/" and a path of "a.jpg" give
                        // "base/a.jpg"; only when both parts are "" does loadProfileDefault fall
                        // back to the bundled icon.
                        loadProfileDefault(MyApplication.prefs(getApplication()).getString("root_http_url_path", "") + myProfile.getResult().getAvatar_thumb_full());
                        ImagePickerActivity.clearCache(getApplication());
                    } else {
                        // A status other than success means the same body is read as an
                        // ErrorRequest, and its Thai or English message is shown.
                        ErrorRequest errorRequest = gson.fromJson(jsonObject, ErrorRequest.class);
                        if (language.equals("th")) {
                            showDialog(errorRequest.getMsg_th(), getString(R.string.app_ok));
                        } else {
                            showDialog(errorRequest.getMsg(), getString(R.string.app_ok));
                        }
                    }
                } else {
                    if (!MyApplication.isInternetAvailable(getApplication())) {
                        showDialog(getString(R.string.app_internet_your), getString(R.string.app_ok));
                    } else {
                        showDialog(getString(R.string.app_internet_server), getString(R.string.app_ok));
                    }
                }
            }
        });
    }

    /**
     * Bound to both the profile image and the fab; it asks Dexter for CAMERA and
     * WRITE_EXTERNAL_STORAGE together.
     */
    @OnClick({R.id.img_profile, R.id.fab})
    void onProfileImageClick() {
        Dexter.withActivity(this)
                .withPermissions(
                        Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        // Goes on to the system prompt without showing any custom rationale first.
                        token.continuePermissionRequest();
                    }

                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        // check if all permissions are granted
                        if (report.areAllPermissionsGranted()) {
                            // The two checks below are independent: the picker opens only when all
                            // permissions are granted, and the settings dialog appears when any
                            // permission is permanently denied, so a plain denial that is not
                            // permanent does nothing.
                            showImagePickerOptions();
                        }

                        // check for permanent denial of any permission
                        if (report.isAnyPermissionPermanentlyDenied()) {
                            // show alert dialog navigating to Settings
                            showSettingsDialog();
                        }
                    }
                }).check();
    }

    /**
     * Opens the picker in camera mode (option 0) with a locked 1:1 crop, and caps the resulting
     * bitmap at 1000 by 1000.
     */
    private void launchCameraIntent() {
        Intent intent = new Intent(MyProfileActivity.this, ImagePickerActivity.class);
        intent.putExtra("image_picker_option", 0);

        // setting aspect ratio
        intent.putExtra("lock_aspect_ratio", true);
        intent.putExtra("aspect_ratio_x", 1);
        intent.putExtra("aspect_ratio_Y", 1);

        // setting maximum bitmap width and height
        intent.putExtra("set_bitmap_max_width_height", true);
        intent.putExtra("max_width", 1000);
        intent.putExtra("max_height", 1000);

        startActivityForResult(intent, REQUEST_IMAGE);
    }

    /**
     * Shows a newly picked image from its Uri string with Glide's default caching, then sets a
     * transparent color filter on the ImageView.
     */
    private void loadProfile(String url) {
        Glide.with(this)
                .load(url)
                .into(imgProfile);
        imgProfile.setColorFilter(ContextCompat.getColor(this, android.R.color.transparent));
    }

    /**
     * An empty URL loads the bundled profile_icon. Otherwise the memory and disk caches are both
     * skipped, so an avatar that changed under the same URL is fetched again, and any load error
     * falls back to the same icon.
     */
    private void loadProfileDefault(String url) {
        DrawableRequestBuilder<?> requestBuilder;
        if (url.equals("")) {
            requestBuilder = Glide.with(this).load(R.drawable.profile_icon);
        } else {
            requestBuilder = Glide.with(activity).load(url).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).error(R.drawable.profile_icon);
        }
        requestBuilder.into(imgProfile);
    }

    /**
     * Opens the picker in gallery mode (option 1) with a locked 1:1 crop; unlike the camera path,
     * it passes no maximum bitmap size.
     */
    private void launchGalleryIntent() {
        Intent intent = new Intent(MyProfileActivity.this, ImagePickerActivity.class);
        intent.putExtra("image_picker_option", 1);
        // setting aspect ratio
        intent.putExtra("lock_aspect_ratio", true);
        intent.putExtra("aspect_ratio_x", 1);
        intent.putExtra("aspect_ratio_Y", 1);

        startActivityForResult(intent, REQUEST_IMAGE);
    }

    /**
     * Opens the camera-or-gallery chooser through ImagePickerActivity's static helper and routes
     * each choice to the launcher that matches it.
     */
    private void showImagePickerOptions() {
        ImagePickerActivity.showImagePickerOptions(this, new ImagePickerActivity.PickerOptionListener() {
            @Override
            public void onTakeCameraSelected() {
                launchCameraIntent();
            }

            @Override
            public void onChooseGallerySelected() {
                launchGalleryIntent();
            }

        });
    }

    /**
     * Built only after a permanent denial; the positive button closes the dialog and opens the
     * app's system settings, and the negative one only closes it.
     */
    private void showSettingsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(getString(R.string.dialog_permission_title));
        builder.setMessage(getString(R.string.dialog_permission_message));
        builder.setPositiveButton(getString(R.string.go_to_settings), (dialog, which) -> {
            dialog.cancel();
            openSettings();
        });
        builder.setNegativeButton(getString(android.R.string.cancel), (dialog, which) -> dialog.cancel());
        builder.show();

    }

    // navigating user to app settings
    private void openSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // A "package" URI with this app's package name makes the settings screen open this app's
        // details page.
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        // Returning from settings with code 101 matches nothing in onActivityResult, so
        // permissions are only checked again on the next tap.
        startActivityForResult(intent, 101);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only picker results with RESULT_OK are handled; a cancel leaves both the preview and
        // encodedString as they were.
        if (requestCode == REQUEST_IMAGE && resultCode == Activity.RESULT_OK) {
            // The picker returns the chosen image's Uri as the "path" extra.
            Uri uri = data.getParcelableExtra("path");
            try {

                // If reading the image throws IOException, the catch below skips both the Glide
                // encoding and the preview.
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);

                // Glide decodes the image into an 800 by 800 bitmap target, which Base64Image then
                // encodes off the main flow. encodedString changes only when encoding succeeds, so
                // tapping Update before that sends the previous value, and a failure keeps the
                // previous value.
                Glide.with(this)
                        .load(uri.toString())
                        .asBitmap()
                        .into(new SimpleTarget<Bitmap>(800,800) {
                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                                Base64Image.with(getApplicationContext()).encode(resource).into(new RequestEncode.Encode() {

                                    @Override
                                    public void onSuccess(String encodedImage) {
                                        encodedString = encodedImage;
                                    }

                                    @Override
                                    public void onFailure() {
                                    }
                                });
                            }
                        });
                // The preview is shown at once from the Uri and does not wait for the Base64
                // encoding to finish.
                loadProfile(uri.toString());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Follows the same pattern as FeedMyProfile: progress, getUpdateMyProfile on a new thread,
     * results on the main thread, and the inherited observable and subscription fields
     * overwritten.
     */
    public void FeedUpdateMyProfile(String platform, String appId,String email, String token, String firstname, String lastname, String id_card, String age, String department, String phone, String sex, String image_file) {
        showProgressDialog();;

        responseObservable = ApiClient.getClient(this).create(ApiInterface.class).getUpdateMyProfile(platform, email, token, firstname, lastname, id_card, age, department, phone, sex, image_file)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
        subscription = responseObservable.subscribe(new Observer<retrofit2.Response<Object>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable error) {
                hideProgressDialog();
                if (error instanceof SocketTimeoutException) {
                    // Unlike the profile load, a timeout here shows a plain OK dialog with no
                    // automatic retry.
                    showDialog(getString(R.string.app_internet_timeout), getString(R.string.app_ok));
                } else {
                    if (!MyApplication.isInternetAvailable(getApplication())) {
                        showDialog(getString(R.string.app_internet_your), getString(R.string.app_ok));
                    } else {
                        showDialog(getString(R.string.app_internet_server), getString(R.string.app_ok));
                    }
                }
            }

            @Override
            public void onNext(retrofit2.Response<Object> response) {
                hideProgressDialog();
                if (response.code() == 200) {
                    gson = new Gson();
                    JsonElement jsonElement = gson.toJsonTree(response.body());
                    JsonObject jsonObject = jsonElement.getAsJsonObject();
                    String status = jsonObject.get(getString(R.string.check_status)).getAsString();
                    // On success, a dialog that cannot be cancelled shows a fixed message, and its
                    // OK button closes the screen.
                    if (status.equals(getString(R.string.check_success))) {
                        mDialog = new MaterialDialog.Builder(activity)
                                .typeface(MyApplication.font(activity), MyApplication.font(activity))
                                .content("แก้ไขข้อมูลเสร็จ")
                                .cancelable(false)
                                .positiveText(getString(R.string.app_ok))
                                .theme(Theme.LIGHT)
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        finish();
                                    }
                                }).build();
                        mDialog.show();
                    } else {
                        // On a non-success status, the localized message is shown under an
                        // attention title; OK closes the screen here too, so both outcomes end the
                        // activity.
                        ErrorRequest errorRequest = gson.fromJson(jsonObject, ErrorRequest.class);
                        String msg = "";
                        if (language.equals("th")) {
                            msg = errorRequest.getMsg_th();
                        } else {
                            msg = errorRequest.getMsg();
                        }
                        mDialog = new MaterialDialog.Builder(activity)
                                .typeface(MyApplication.font(activity), MyApplication.font(activity))
                                .title(getString(R.string.txt_attention))
                                .content(msg)
                                .cancelable(false)
                                .positiveText(getString(R.string.app_ok))
                                .theme(Theme.LIGHT)
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        finish();
                                    }
                                }).build();
                        mDialog.show();
                    }
                } else {
                    // Any non-200 code gets the same connectivity-based message as a failed
                    // profile load.
                    if (!MyApplication.isInternetAvailable(getApplication())) {
                        showDialog(getString(R.string.app_internet_your), getString(R.string.app_ok));
                    } else {
                        showDialog(getString(R.string.app_internet_server), getString(R.string.app_ok));
                    }
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_myprofile, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // Only action_close is handled here, by closing the screen; every other item goes to
            // the superclass.
            case R.id.action_close:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Runs the same permission-then-picker flow as onProfileImageClick; the View parameter lets it
     * serve as an XML onClick handler.
     */
    public void pickProfileImage(View view) {
        Dexter.withActivity(this)
                .withPermissions(
                        Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        token.continuePermissionRequest();
                    }

                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        // check if all permissions are granted
                        if (report.areAllPermissionsGranted()) {
                            showImagePickerOptions();
                        }

                        // check for permanent denial of any permission
                        if (report.isAnyPermissionPermanentlyDenied()) {
                            // show alert dialog navigating to Settings
                            showSettingsDialog();
                        }
                    }
                }).check();
    }

    /**
     * Cannot be dismissed except through its only button, which runs FeedMyProfile again with the
     * stored Token, so repeated timeouts keep offering a retry.
     */
    public void showDialogAgain(String content, String cancel) {
        mDialog = new MaterialDialog.Builder(activity)
                .typeface(MyApplication.font(activity), MyApplication.font(activity))
                .content(content)
                .cancelable(false)
                .positiveText(cancel)
                .theme(Theme.LIGHT)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        FeedMyProfile("android", MyApplication.findDeviceID(activity), Token);
                    }
                }).build();
        mDialog.show();
    }

    /**
     * Runs the same permission-then-picker flow again, with the View signature suited to an XML
     * onClick handler.
     */
    public void showImage(View view){
        Dexter.withActivity(this)
                .withPermissions(
                        Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        token.continuePermissionRequest();
                    }

                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        // check if all permissions are granted
                        if (report.areAllPermissionsGranted()) {
                            showImagePickerOptions();
                        }

                        // check for permanent denial of any permission
                        if (report.isAnyPermissionPermanentlyDenied()) {
                            // show alert dialog navigating to Settings
                            showSettingsDialog();
                        }
                    }
                }).check();
    }
}
