/*
 * Runs a registration screen that collects account details, checks them on the device and posts
 * them to the server through an RxJava call on a new thread, with the result handled on the main
 * thread. onCreate wires the buttons and the gender spinner. A Register tap binds the text fields,
 * scans the password into flags, marks bad fields with checkDataEntered, and only when every check
 * passes calls FeedRegisterData. The validators read the fields and flags set in onClick, so they
 * need a Register tap to have run first. Spinner callbacks store the gender code and department id
 * in fields that later requests read.
 */
package com.telrivan.skillbox.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.telrivan.skillbox.MySharedPreferences;
import com.telrivan.skillbox.R;
import com.telrivan.skillbox.epubtest.MyApplication;
import com.telrivan.skillbox.json.Department;
import com.telrivan.skillbox.json.ErrorRequest;
import com.telrivan.skillbox.rest.ApiClient;
import com.telrivan.skillbox.rest.ApiInterface;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Acts as its own click listener for Register and its own selection listener for both spinners,
 * telling them apart by view id.
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    /**
     * These fields stay null until the first Register tap binds them, so no validator may run
     * before onClick.
     */
    EditText edtEmail, edtPassword, edtconfirm_password, edtAge, edtDepartment,
             str_firstname, str_lastname, id_card, edtAddress;
    String phone_number, language;
    List<String> listData = new ArrayList<>();
    List<String> listNode = new ArrayList<>();
    List<String> listFaculty = new ArrayList<>();
    String category;
    ArrayAdapter arrayAdapter;
    /**
     * name_gender starts as "" and is sent as-is if the user never picks male or female.
     */
    String item_gender, name_gender = "";
    String item_node, item_faculty;
    private Spinner spItems_gender, spItems_department;
    private Department department;

    /**
     * Reset and recomputed on every Register tap; isPassword reads noSpecialChar1, so the scan
     * must finish before any validation.
     */
    boolean hasLowercase = false,
            hasUppercase = false,
            hasNumber = false,
            noSpecialChar1 = false;

    /**
     * Read by isIdStudent; no shown code sets it, so it keeps whatever value it was last given.
     */
    boolean oneDigit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // FLAG_SECURE blocks screenshots and screen recording of this window, which shows the
        // password fields.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        // Read once per creation; "th" later picks the Thai server message, and the "" default
        // picks the other message.
        language = MySharedPreferences.getInstance(getBaseContext(), "my_user_prefs").getString("language", "");
        findViewById(R.id.btnRegister).setOnClickListener(this);
        findViewById(R.id.btncancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        spItems_gender = (Spinner) findViewById(R.id.spItems_gender);
        spItems_gender.setOnItemSelectedListener(this);
        // Position 0 is a prompt, not a choice; onItemSelected ignores it so name_gender keeps its
        // prior value.
        listData.add(getString(R.string.txt_choose_gender));
        listData.add(getString(R.string.txt_male));
        listData.add(getString(R.string.txt_female));
        ArrayAdapter adapters = new ArrayAdapter<>(this, R.layout.row_spinner, listData);
        adapters.setDropDownViewResource(R.layout.row_spinners_dropdown);
        spItems_gender.setAdapter(adapters);

        spItems_department = findViewById(R.id.spItems_department);
        spItems_department.setOnItemSelectedListener(this);

    }

    /**
     * Only sets inline error markers and never blocks submission; onClick makes the real go or
     * no-go decision with its own checks.
     */
    public void checkDataEntered() {
        if (isEmail(edtEmail) == false)
            edtEmail.setError(getString(R.string.error_invalid_email));

        if (isPassword(edtPassword) == false)
            edtPassword.setError(getString(R.string.alert_hasSpecial));

        if (isConfirmPassword(edtconfirm_password) == false)
            edtconfirm_password.setError(getString(R.string.error_notmatch_password));

        if (isEmpty(str_firstname) == false)
            str_firstname.setError(getString(R.string.error_input_firstname));

        if (isEmpty(str_lastname) == false)
            str_lastname.setError(getString(R.string.error_input_lastname));

    }

    /**
     * Returns true when the field holds at least one character, which is why callers flag an error
     * on false.
     */
    public boolean isEmpty(EditText editText) {
        CharSequence str = editText.getText().toString();
        return (!TextUtils.isEmpty(str));
    }

    public boolean isIdStudent(EditText editText) {
        CharSequence str = editText.getText().toString();
        // Uses the field's raw length, so "123456789 " with a trailing space counts as 10
        // characters.
        return (!TextUtils.isEmpty(str) && editText.length() == 10 && oneDigit);
    }

    /**
     * Accepts lengths 6 through 13 inclusive; e.g. "abc12" (5) fails and "abcdef" (6) passes, as
     * long as the earlier scan found no listed character.
     */
    public boolean isPassword(EditText editText) {

        CharSequence str = editText.getText().toString();
        String text = String.valueOf(editText.length());
        return (!TextUtils.isEmpty(str) && editText.length() >= 6 && editText.length() <= 13 && !noSpecialChar1);
    }

    public boolean isEmail(EditText editText) {
        CharSequence email = editText.getText().toString();
        return (!TextUtils.isEmpty(email) && android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches());
    }

    public boolean isConfirmPassword(EditText editText) {
        CharSequence confirm = editText.getText().toString();
        // Compares the password and confirm fields directly, so the argument only supplies the
        // emptiness test.
        return (!TextUtils.isEmpty(confirm) && edtPassword.getText().toString().equals(edtconfirm_password.getText().toString()));
    }

    /**
     * The progress dialog opened here is closed in onError or onNext, whichever the single request
     * reaches.
     */
    public void FeedRegisterData(String device_type, String device_id, String email, String password, String first_name, String last_name,
                                 String id_card, String gender, String age, String phone_number, String other_department) {

        showProgressDialog();
        ApiInterface eventsService = ApiClient.getClient(this).create(ApiInterface.class);
        // The Rx chain is stored in inherited fields, so a second tap replaces the previous
        // references.
        responseObservable = eventsService.getRegister(device_type, email, password, first_name, last_name,
                id_card, gender, age, phone_number, other_department)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());

        subscription = responseObservable.subscribe(new Observer<Response<Object>>() {
            @Override
            public void onCompleted() {

            }

            // Network and parse failures land here; a connectivity check picks between the "check
            // your internet" and "server problem" messages.
            @Override
            public void onError(Throwable e) {
                e.toString();
                hideProgressDialog();
                if (!MyApplication.isInternetAvailable(getApplication())) {
                    showDialog(getString(R.string.app_internet_your), getString(R.string.app_ok));

                } else {
                    showDialog(getString(R.string.app_internet_server), getString(R.string.app_ok));

                }
            }

            @Override
            public void onNext(Response<Object> response) {
                hideProgressDialog();
                JsonObject jsonObject = null;
                // Only HTTP 200 has a body worth reading; any other code falls through to the same
                // connectivity-based message as onError.
                if (response.code() == 200) {
                    jsonObject = gson.toJsonTree(response.body()).getAsJsonObject();
                    // A 200 can still be a logical failure; the status field must equal the
                    // success string before the success dialog opens.
                    if (jsonObject.get(getString(R.string.check_status)).getAsString().equals(getString(R.string.check_success))) {
                        dialogRegister(getString(R.string.register_success));
                    } else {
                        // The same JSON is re-read as ErrorRequest to get the server's message in
                        // English and Thai.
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

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnRegister:
                // Fields are looked up on every tap rather than once in onCreate, so the
                // validators only work after this point.
                edtEmail = (EditText) findViewById(R.id.edtEmail);
                edtPassword = (EditText) findViewById(R.id.edtPass);
                edtconfirm_password = (EditText) findViewById(R.id.edtConfirmPass);
                str_firstname = (EditText) findViewById(R.id.edtFirst);
                str_lastname = (EditText) findViewById(R.id.edtLast);
                id_card = (EditText) findViewById(R.id.edtIDCard);
                edtAge = (EditText) findViewById(R.id.edtAge);
                EditText edtTelephone = (EditText) findViewById(R.id.edtPhone);
                phone_number = edtTelephone.getText().toString();
                edtDepartment = (EditText) findViewById(R.id.edtDepartment);

                hasLowercase = false;
                hasUppercase = false;
                hasNumber = false;

                noSpecialChar1 = false;

                // Sets hasUppercase if any char lies strictly between 64 and 91, that is codes 65
                // to 90, stopping at the first hit.
                for (int i = 0; i < edtPassword.getText().length(); i++) {
                    char str = edtPassword.getText().toString().charAt(i);
                    if (str > 64 && str < 91) {
                        hasUppercase = true;
                        break;
                    }
                }

                // Same scan for codes 97 to 122, setting hasLowercase.
                for (int i = 0; i < edtPassword.getText().length(); i++) {
                    char str = edtPassword.getText().toString().charAt(i);
                    if (str > 96 && str < 123) {
                        hasLowercase = true;
                        break;
                    }
                }

                // Same scan for codes 48 to 57, setting hasNumber.
                for (int i = 0; i < edtPassword.getText().length(); i++) {
                    char str = edtPassword.getText().toString().charAt(i);
                    if (str > 47 && str < 58) {
                        hasNumber = true;
                        break;
                    }
                }

                // Sets noSpecialChar1 on the first char whose code is in this fixed list, code 32
                // among them; one match makes the password fail isPassword and the later length
                // branch.
                for (int i = 0; i < edtPassword.getText().length(); i++) {
                    char str = edtPassword.getText().toString().charAt(i);
                    if (str == 34 || str == 37 || str == 38 || str == 39 || str == 44
                            || str == 47 || str == 58 || str == 59 || str == 60 || str == 62
                            || str == 91 || str == 92 || str == 93 || str == 94 || str == 96
                            || str == 123 || str == 124 || str == 125 || str == 126 || str == 32) {
                        noSpecialChar1 = true;
                        break;
                    }
                }
                checkDataEntered();
                // Uses trim, so a password of only spaces counts as empty here even though
                // isPassword measured its untrimmed length.
                if (edtEmail.getText().toString().trim().equals("") ||
                        edtPassword.getText().toString().trim().equals("") ||
                        str_firstname.getText().toString().trim().equals("") ||
                        str_lastname.getText().toString().trim().equals("") ||
                        !edtPassword.getText().toString().equals(edtconfirm_password.getText().toString())
                ) {

                    diage(getString(R.string.error_register));
                } else {
                    // Too short and too long passwords get the same alert_hasSpecial message as
                    // the listed-character case, so users see one message for all three failures.
                    if (edtPassword.length() >= 6 && edtPassword.length() <= 13) {

                        if (!noSpecialChar1) {
                            // id_card, age, phone and department are sent without any check;
                            // gender is the stored code, not the spinner text.
                            FeedRegisterData("android", MyApplication.findDeviceID(activity), edtEmail.getText().toString(), edtPassword.getText().toString(), str_firstname.getText().toString(), str_lastname.getText().toString(), id_card.getText().toString(),
                                    name_gender, edtAge.getText().toString(), phone_number, edtDepartment.getText().toString());


                        } else {
                            diage(getString(R.string.alert_hasSpecial));
                        }
                    } else {
                        diage(getString(R.string.alert_hasSpecial));
                    }
                }
                break;
        }
    }

    /**
     * Shows a titled, single-button notice; pressing OK only dismisses it and leaves the form as
     * it is.
     */
    public void diage(String nameErr) {
        new MaterialDialog.Builder(this)
                .title(R.string.txt_please_information)
                .typeface(MyApplication.font(this), MyApplication.font(this))
                .theme(Theme.LIGHT)
                .content(nameErr)
                .positiveText(R.string.app_ok)
                .build()
                .show();
    }

    /**
     * Pressing OK after success finishes the activity, leaving this screen.
     */
    public void dialogRegister(String nameErr) {
        new MaterialDialog.Builder(this)
                .typeface(MyApplication.font(this), MyApplication.font(this))
                .theme(Theme.LIGHT)
                .content(nameErr)
                .positiveText(R.string.app_ok)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        finish();
                    }
                })
                .build()
                .show();

    }

    /**
     * Applies the same test as isEmail to a raw CharSequence, with no EditText needed.
     */
    public boolean isValidEmail(CharSequence email) {
        return (!TextUtils.isEmpty(email) && android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches());
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        // On selecting a spinner item
        Spinner spinner = (Spinner) parent;
        // Logs every selection with the spinner id; the id then routes the event to the gender or
        // department branch.
        System.out.println("spinner.getId() = " + spinner.getId());
        if (spinner.getId() == R.id.spItems_gender) {
            item_gender = parent.getItemAtPosition(pos).toString();

            // Compared against localized strings, so the mapping follows the current locale's
            // labels; the prompt row returns early, leaving name_gender unchanged.
            if (item_gender.equals(getString(R.string.txt_male))) {
                System.out.println("m");
                name_gender = "m";

            } else if (item_gender.equals(getString(R.string.txt_female))) {
                System.out.println("f");
                name_gender = "f";

            } else {
                return;

            }

        } else if (spinner.getId() == R.id.spItems_department) {
            String selectedItem = spinner.getSelectedItem().toString();
            // The prompt is matched against the literal English text, not a resource string.
            if (selectedItem.equals("Choose department")) {
                category = "";
                return;
            } else {
                // Each name match overwrites category with that entry's aid, so with duplicate
                // names the last one wins; with no match, category keeps its previous value.
                for (int i = 0; i < department.getResult().size(); i++) {
                    String categoryId = department.getResult().get(i).getAid();
                    if (selectedItem.equals(department.getResult().get(i).getName())) {
                        category = categoryId;
                    } else if (selectedItem.equals("Choose department")) {
                        category = "";
                    }
                }

            }
        }


    }


    /**
     * Nothing is cleared here, so the previous gender and department choices stay in effect.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }


}
