/*
 * Scans book codes with the ZXing embedded scanner and acts on the decoded text. The activity
 * starts a scan from its search image and passes the result as an "ISBN" extra to
 * SearchListQRcodeActivity. Two nested fragments run a borrow flow and a return flow in the same
 * two steps. They send the scanned code with flags "0","0", show a confirm dialog naming the
 * returned book title, then resend the code with "1","1" and move to the borrowed or returned
 * list. Each fragment keeps its token, language, current dialogs and latest subscription, and
 * onDestroy cancels the latest request.
 */
package com.telrivan.skillbox.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.telrivan.skillbox.MySharedPreferences;
import com.telrivan.skillbox.R;
import com.telrivan.skillbox.epubtest.MyApplication;
import com.telrivan.skillbox.helper.LocaleHelper;
import com.telrivan.skillbox.json.ErrorRequest;
import com.telrivan.skillbox.rest.ApiClient;
import com.telrivan.skillbox.rest.ApiInterface;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.net.SocketTimeoutException;

import retrofit2.Response;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class QRCodeActivity extends BaseActivity implements View.OnClickListener {
    public static final int REQUEST_BORROW = 1;
    public static final int REQUEST_RETURN = 2;
    ImageView barcode_search, qr_borrow;
    /**
     * Request code that onActivityResult accepts alongside the scanner's own code; when it
     * matches, two extra long toasts echo the code and the raw scan contents.
     */
    public final int CUSTOMIZED_REQUEST_CODE = 0x0000ffff;
    /**
     * Both are read once in onCreate from the "my_user_prefs" store and default to an empty string
     * when the key is absent.
     */
    String Token;
    String language;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The ZXing helper returns null for request codes it did not issue, which is why a null
        // result below falls through to the superclass.
        IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        //retrieve scan result
        if (requestCode == CUSTOMIZED_REQUEST_CODE || requestCode == IntentIntegrator.REQUEST_CODE) {
            if (CUSTOMIZED_REQUEST_CODE == requestCode) {
                Toast.makeText(this, "REQUEST_CODE = " + requestCode, Toast.LENGTH_LONG).show();
                Toast.makeText(this, "result = " + scanResult.getContents(), Toast.LENGTH_LONG).show();
            }
            if (scanResult != null) {
                // Null contents with a non-null result means the scanner closed without decoding
                // anything, for example when the user backs out.
                if (scanResult.getContents() == null) {
                    Toast.makeText(this, "Scan Cancelled", Toast.LENGTH_LONG).show();
                } else {
                    // Any decoded text is forwarded unchecked, so a QR payload that is not an ISBN
                    // still opens the search list.
                    showResultDialogue(scanResult.getContents());
                }
            } else {
                super.onActivityResult(requestCode, resultCode, data);
            }

        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Shows no dialog; it starts the search list screen with the code in the "ISBN" extra and
     * echoes the code in a short toast, using the application context for both.
     */
    public void showResultDialogue(final String ISBN) {
        Intent intent = new Intent(getApplication(), SearchListQRcodeActivity.class);
        intent.putExtra("ISBN", ISBN);
        startActivity(intent);
        Toast.makeText(getApplication(), "ISBN : " + ISBN, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View v) {
        // Only barcode_search is registered with this listener. SearchScannerActivity is used as
        // the capture screen, and its result comes back through onActivityResult above.
        if (v.getId() == R.id.barcode_search) {
            new IntentIntegrator(QRCodeActivity.this).setCaptureActivity(SearchScannerActivity.class).initiateScan();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The support action bar is hidden because the layout's own "lin" row serves as the back
        // control.
        getSupportActionBar().hide();
        setContentView(R.layout.activity_qrcode);
        // Uses the activity reference inherited from BaseActivity; the same preference store name
        // is read by both fragments for the token.
        MySharedPreferences preferences = MySharedPreferences.getInstance(activity, "my_user_prefs");
        Token = preferences.getString("token", "");
        language = preferences.getString("language", "");
        // Tapping this row closes the screen with finish, acting as the back button of the hidden
        // action bar.
        LinearLayout linBtn_Back_se_bo = (LinearLayout) findViewById(R.id.lin);
        linBtn_Back_se_bo.setOnClickListener(new View.OnClickListener() { //back activity
            public void onClick(View view) {
                finish();
            }
        });

        barcode_search = (ImageView) findViewById(R.id.barcode_search);
        barcode_search.setOnClickListener(this);

    }

    /**
     * Runs the borrow flow. A scan goes to getScanBorrow with flags "0","0", and a success status
     * opens a non-cancelable confirm dialog with the book title. Confirming resends the same code
     * with "1","1" and, on success, opens BorrowingListActivity and finishes the host. Server
     * errors show a localized message whose OK button finishes the host; non-200 replies and
     * network errors show a connectivity message.
     */
    public static class ScanBorrowFragment extends Fragment {
        public Gson gson;
        /**
         * Set from LocaleHelper in onCreateView; the value "th" makes error dialogs prefer the
         * server's Thai message.
         */
        String language;
        public MaterialDialog mDialog, mProgressDialog;
        /**
         * Pending message shown once by displayToast and then cleared; it stays null unless
         * something assigns it.
         */
        private String toast;
        /**
         * Each request overwrites this and the subscription field, so only the most recent request
         * can be cancelled in onDestroy.
         */
        public Observable<Response<Object>> responseObservable;
        public Subscription subscription;
        /**
         * Read in onCreateView and sent with both requests; an absent key gives an empty string.
         */
        String Token;

        /**
         * Needs an attached activity to build the toast. Clearing the field afterwards stops the
         * same message from appearing twice, since both onActivityResult and onActivityCreated
         * call this.
         */
        private void displayToast() {
            if (getActivity() != null && toast != null) {
                Toast.makeText(getActivity(), toast, Toast.LENGTH_LONG).show();
                toast = null;
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // The result reaches the fragment because the scan was started with
            // forSupportFragment. A null result means the request was not the scanner's and is
            // ignored.
            IntentResult scanningResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
            if (scanningResult != null) {
                if (scanningResult.getContents() != null) {
                    // First step of the flow: flag and position are both "0" here, while the
                    // confirm dialog later sends the same code with "1","1".
                    FeedDataScannerBorrowBook("android", MyApplication.findDeviceID(getActivity())
                            , Token, "book", scanningResult.getContents(),"0","0");
                }
                displayToast();
            }
        }


        /**
         * Shows the blocking progress dialog, sends the code through getScanBorrow and, on a
         * success status, asks the user to confirm using the title from the response.
         */
        public void FeedDataScannerBorrowBook(String platform, String deviceKey, String token, String type, String code,String flag,String position) {
            showProgressDialog();
            // subscribeOn moves the network call off the main thread, and observeOn brings the
            // callbacks back to it because they touch dialogs and start activities.
            responseObservable = ApiClient.getClient(getActivity()).create(ApiInterface.class)
                    .getScanBorrow(platform, deviceKey, token, type, code,flag,position)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread());
            subscription = responseObservable.subscribe(new Observer<Response<Object>>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    hideProgressDialog();
                    // A socket timeout only closes the progress dialog with no message. Other
                    // errors choose between the "check your internet" and "server problem" texts
                    // from the device's connectivity.
                    if (!(e instanceof SocketTimeoutException)) {
                        if (!MyApplication.isInternetAvailable(getActivity())) {
                            ProgressDialogBase.showDialog(getActivity(), getString(R.string.app_internet_your), getString(R.string.app_ok));
                        } else {
                            ProgressDialogBase.showDialog(getActivity(), getString(R.string.app_internet_server), getString(R.string.app_ok));
                        }
                    }
                }

                @Override
                public void onNext(Response<Object> objectResponse) {
                    hideProgressDialog();
                    // Only HTTP 200 is parsed; the body then carries its own status field, which
                    // decides between success and error below.
                    if (objectResponse.code() == 200) {
                        Gson gson = new Gson();
                        // The body arrives as a plain Object, so it is turned back into a JSON
                        // tree to read fields by name. The status key and the success value both
                        // come from string resources.
                        JsonElement returnBooklistElement = gson.toJsonTree(objectResponse.body());
                        JsonObject returnJonObject = returnBooklistElement.getAsJsonObject();
                        if (returnJonObject.get(getString(R.string.check_status)).getAsString().equals
                                (getString(R.string.check_success))) {
                            // A success body must contain a "result" object with a "title" string.
                            // For the title "Java Basics", the dialog text becomes the
                            // confirm_borrow_book string followed by " Java Basics ?".
                            JsonObject jsonObject = returnJonObject.get("result").getAsJsonObject();
                            String title = jsonObject.get("title").getAsString();
                            // The button label is the literal "Borrow". The scanned code is
                            // captured here so the confirm step resends exactly the same code.
                            showDialogBorrowBook(getString(R.string.confirm_borrow_book) + " " + title + " ?", "Borrow",code);

                        } else {
                            // A non-success body is mapped to ErrorRequest. With language "th" the
                            // Thai message is used when it is non-empty; otherwise, and for every
                            // other language, the default message is used.
                            ErrorRequest errorObj = gson.fromJson(returnJonObject, ErrorRequest.class);
                            if (language.equals("th")) {
                                if (errorObj.getMsg_th() != null && !errorObj.getMsg_th().isEmpty()) {
                                    showDialog(errorObj.getMsg_th(), getString(R.string.app_ok));
                                } else {
                                    showDialog(errorObj.getMsg(), getString(R.string.app_ok));
                                }
                            } else {
                                showDialog(errorObj.getMsg(), getString(R.string.app_ok));
                            }

                        }
                    } else {
                        // A non-200 reply gets the same connectivity-based message as a network
                        // error, not the server's own text.
                        if (!MyApplication.isInternetAvailable(getActivity())) {
                            ProgressDialogBase.showDialog(getActivity(), getString(R.string.app_internet_your), getString(R.string.app_ok));
                        } else {
                            ProgressDialogBase.showDialog(getActivity(), getString(R.string.app_internet_server), getString(R.string.app_ok));
                        }
                    }

                }
            });

        }

        /**
         * Second step, called from the confirm dialog with flags "1","1" on the same getScanBorrow
         * endpoint. Success opens the borrowed list and finishes the host, so pressing back does
         * not return to the scanner.
         */
        public void FeedDataBorrowBookConfirm(String platform, String deviceKey, String token, String type, String code,String flag,String position) {
            showProgressDialog();
            responseObservable = ApiClient.getClient(getActivity()).create(ApiInterface.class)
                    .getScanBorrow(platform, deviceKey, token, type, code,flag,position)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread());
            subscription = responseObservable.subscribe(new Observer<Response<Object>>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    hideProgressDialog();
                    if (!(e instanceof SocketTimeoutException)) {
                        if (!MyApplication.isInternetAvailable(getActivity())) {
                            ProgressDialogBase.showDialog(getActivity(), getString(R.string.app_internet_your), getString(R.string.app_ok));
                        } else {
                            ProgressDialogBase.showDialog(getActivity(), getString(R.string.app_internet_server), getString(R.string.app_ok));
                        }
                    }
                }

                @Override
                public void onNext(Response<Object> objectResponse) {
                    hideProgressDialog();
                    if (objectResponse.code() == 200) {
                        Gson gson = new Gson();
                        JsonElement returnBooklistElement = gson.toJsonTree(objectResponse.body());
                        JsonObject returnJonObject = returnBooklistElement.getAsJsonObject();
                        // The same status check as in the first step, read from the same resource
                        // key and value.
                        if (returnJonObject.get(getString(R.string.check_status)).getAsString().equals
                                (getString(R.string.check_success))) {
                            Intent intent = new Intent(getActivity(),BorrowingListActivity.class);
                            startActivity(intent);
                            // Finishing the host after starting the list removes the scan screen
                            // from the back stack.
                            getActivity().finish();
                        } else {
                            ErrorRequest errorObj = gson.fromJson(returnJonObject, ErrorRequest.class);
                            if (language.equals("th")) {
                                if (errorObj.getMsg_th() != null && !errorObj.getMsg_th().isEmpty()) {
                                    showDialog(errorObj.getMsg_th(), getString(R.string.app_ok));
                                } else {
                                    showDialog(errorObj.getMsg(), getString(R.string.app_ok));
                                }
                            } else {
                                showDialog(errorObj.getMsg(), getString(R.string.app_ok));
                            }

                        }
                    } else {
                        if (!MyApplication.isInternetAvailable(getActivity())) {
                            ProgressDialogBase.showDialog(getActivity(), getString(R.string.app_internet_your), getString(R.string.app_ok));
                        } else {
                            ProgressDialogBase.showDialog(getActivity(), getString(R.string.app_internet_server), getString(R.string.app_ok));
                        }
                    }

                }
            });


        }


        /**
         * Builds a new indeterminate, non-cancelable dialog on each call and replaces the
         * mProgressDialog reference, so the user cannot dismiss it while a request runs.
         */
        public void showProgressDialog() {
            mProgressDialog = new MaterialDialog.Builder(getActivity())
                    .typeface(MyApplication.font(getActivity()), MyApplication.font(getActivity()))
                    .content(R.string.app_please)
                    .progress(true, 0)
                    .cancelable(false)
                    .theme(Theme.LIGHT)
                    .widgetColorRes(R.color.colorBlack_800)
                    .progressIndeterminateStyle(false)
                    .build();
            mProgressDialog.show();
        }

        /**
         * Tolerates a dialog that was never created or is already dismissed, since every callback
         * path calls this first.
         */
        public void hideProgressDialog() {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        }

        /**
         * Error dialog titled with txt_error. Its single button finishes the host activity, so any
         * server-reported error ends the scan screen.
         */
        public void showDialog(final String message, final String button) {

            mDialog = new MaterialDialog.Builder(getActivity())
                    .typeface(MyApplication.font(getActivity()), MyApplication.font(getActivity()))
                    .title(getString(R.string.txt_error))
                    .content(message)
                    .positiveText(button)
                    .theme(Theme.LIGHT)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            getActivity().finish();
                        }
                    })
                    .build();
            mDialog.show();
        }

        /**
         * Non-cancelable, so back presses and outside taps do nothing and the user must pick one
         * of the two buttons. Confirm sends the second request; cancel finishes the host.
         */
        public void showDialogBorrowBook(final String message, final String button,final String code) {

            mDialog = new MaterialDialog.Builder(getActivity())
                    .typeface(MyApplication.font(getActivity()), MyApplication.font(getActivity()))
                    .title(getString(R.string.text_confirm_borrow))
                    .content(message)
                    .cancelable(false)
                    .positiveText(button)
                    .negativeText(getString(R.string.txt_cancle))
                    .theme(Theme.LIGHT)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            // Uses the fragment's Token field and a fresh device ID, with flag and
                            // position set to "1".
                            FeedDataBorrowBookConfirm("android", MyApplication.findDeviceID(getActivity())
                                    , Token, "book", code,"1","1");
                        }
                    })
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            getActivity().finish();
                        }
                    })
                    .build();
            mDialog.show();
        }


        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            // attachToRoot is false because the fragment manager attaches the returned view
            // itself.
            View rootView = inflater.inflate(R.layout.fragment_scanqr_borrow, container,
                    false);
            ImageView scanFromFragment = (ImageView) rootView.findViewById(R.id.scan_from_fragment);
            MySharedPreferences preferences = MySharedPreferences.getInstance(getActivity(), "my_user_prefs");
            // Token and language are refreshed each time the view is created, before any scan can
            // be started from it.
            Token = preferences.getString("token", "");
            language = LocaleHelper.getLanguage(getActivity());

            scanFromFragment.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    scanFromFragment();
                }
            });

            return rootView;
        }

        public void scanFromFragment() {
            // forSupportFragment starts the scan through this fragment, so the result is delivered
            // to the fragment's onActivityResult.
            IntentIntegrator.forSupportFragment(ScanBorrowFragment.this).setCaptureActivity(SearchScannerActivity.class).initiateScan();     // `this` is the Fragment

        }

        @Override
        public void onDestroy() {
            // Cancels the latest request so its callbacks do not show dialogs or finish an
            // activity for a destroyed fragment.
            if (subscription != null && !subscription.isUnsubscribed()) {
                subscription.unsubscribe();
            }
            super.onDestroy();
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            // Shows any message queued before the activity was available.
            displayToast();
        }
    }

    /**
     * Runs the return flow, identical in shape to the borrow flow but calling getScanReturn. It
     * uses the return texts, the literal "Return" button and ReturnedListActivity as the success
     * destination.
     */
    public static class ScanReturnFragment extends Fragment {
        public Gson gson;
        String language;
        public MaterialDialog mDialog, mProgressDialog;
        /**
         * Pending message for displayToast; it is cleared after being shown once.
         */
        private String toast;
        /**
         * Overwritten by each request, so onDestroy can cancel only the most recent one.
         */
        public Observable<Response<Object>> responseObservable;
        public Subscription subscription;
        /**
         * Loaded from "my_user_prefs" in onCreateView and sent with both return requests; it is
         * empty when the key is missing.
         */
        String Token;

        /**
         * Same pattern as in the borrow fragment: it shows the message only with an attached
         * activity and clears it to avoid repeats.
         */
        private void displayToast() {
            if (getActivity() != null && toast != null) {
                Toast.makeText(getActivity(), toast, Toast.LENGTH_LONG).show();
                toast = null;
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // A null result means the request was not started by the scanner and is ignored.
            IntentResult scanningResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
            if (scanningResult != null) {
                if (scanningResult.getContents() != null) {
                    // First step: the decoded code goes out with flag and position "0"; the
                    // confirm dialog later repeats it with "1","1".
                    FeedDataScannerReturnBook("android", MyApplication.findDeviceID(getActivity())
                            , Token, "book", scanningResult.getContents(),"0","0");
                }
                displayToast();
            }
        }


        /**
         * Shows progress, sends the code to getScanReturn and, on a success status, asks the user
         * to confirm the return using the returned title.
         */
        public void FeedDataScannerReturnBook(String platform, String deviceKey, String token, String type, final String code,String flag,String position) {
            showProgressDialog();
            // The network call runs on a new thread, and results are observed on the main thread
            // so the callbacks can update the UI.
            responseObservable = ApiClient.getClient(getActivity()).create(ApiInterface.class)
                    .getScanReturn(platform, deviceKey, token, type, code,flag,position)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread());
            subscription = responseObservable.subscribe(new Observer<Response<Object>>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    hideProgressDialog();
                    // Timeouts end silently after the progress dialog closes; other errors show a
                    // message chosen by current connectivity.
                    if (!(e instanceof SocketTimeoutException)) {
                        if (!MyApplication.isInternetAvailable(getActivity())) {
                            ProgressDialogBase.showDialog(getActivity(), getString(R.string.app_internet_your), getString(R.string.app_ok));
                        } else {
                            ProgressDialogBase.showDialog(getActivity(), getString(R.string.app_internet_server), getString(R.string.app_ok));
                        }
                    }
                }

                @Override
                public void onNext(Response<Object> objectResponse) {
                    hideProgressDialog();
                    if (objectResponse.code() == 200) {
                        Gson gson = new Gson();
                        JsonElement returnBooklistElement = gson.toJsonTree(objectResponse.body());
                        JsonObject returnJonObject = returnBooklistElement.getAsJsonObject();
                        // The success check uses the check_status key and the check_success value
                        // from resources, as in the borrow flow.
                        if (returnJonObject.get(getString(R.string.check_status)).getAsString().equals
                                (getString(R.string.check_success))) {
                            JsonObject jsonObject = returnJonObject.get("result").getAsJsonObject();
                            String title = jsonObject.get("title").getAsString();
                            // For the title "Java Basics", the message becomes the
                            // confirm_return_book string plus " Java Basics ?", with a "Return"
                            // button.
                            showDialogReturnBook(getString(R.string.confirm_return_book) + " " + title + " ?", "Return",code);

                        } else {
                            // Error bodies pick the Thai message only when language is "th" and
                            // that message is non-empty, and fall back to the default message
                            // otherwise.
                            ErrorRequest errorObj = gson.fromJson(returnJonObject, ErrorRequest.class);
                            if (language.equals("th")) {
                                if (errorObj.getMsg_th() != null && !errorObj.getMsg_th().isEmpty()) {
                                    showDialog(errorObj.getMsg_th(), getString(R.string.app_ok));
                                } else {
                                    showDialog(errorObj.getMsg(), getString(R.string.app_ok));
                                }
                            } else {
                                showDialog(errorObj.getMsg(), getString(R.string.app_ok));
                            }

                        }
                    } else {
                        // Non-200 replies are reported as connectivity or server problems,
                        // whatever the body holds.
                        if (!MyApplication.isInternetAvailable(getActivity())) {
                            ProgressDialogBase.showDialog(getActivity(), getString(R.string.app_internet_your), getString(R.string.app_ok));
                        } else {
                            ProgressDialogBase.showDialog(getActivity(), getString(R.string.app_internet_server), getString(R.string.app_ok));
                        }
                    }

                }
            });

        }


        /**
         * Confirm step on getScanReturn with flags "1","1". Success opens the returned list and
         * finishes the host so back does not reopen the scanner.
         */
        public void FeedDataReturnBookConfirm(String platform, String deviceKey, String token, String type, final String code,String flag,String position) {
            showProgressDialog();
            responseObservable = ApiClient.getClient(getActivity()).create(ApiInterface.class)
                    .getScanReturn(platform, deviceKey, token, type, code,flag,position)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread());
            subscription = responseObservable.subscribe(new Observer<Response<Object>>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    hideProgressDialog();
                    if (!(e instanceof SocketTimeoutException)) {
                        if (!MyApplication.isInternetAvailable(getActivity())) {
                            ProgressDialogBase.showDialog(getActivity(), getString(R.string.app_internet_your), getString(R.string.app_ok));
                        } else {
                            ProgressDialogBase.showDialog(getActivity(), getString(R.string.app_internet_server), getString(R.string.app_ok));
                        }
                    }
                }

                @Override
                public void onNext(Response<Object> objectResponse) {
                    hideProgressDialog();
                    if (objectResponse.code() == 200) {
                        Gson gson = new Gson();
                        JsonElement returnBooklistElement = gson.toJsonTree(objectResponse.body());
                        JsonObject returnJonObject = returnBooklistElement.getAsJsonObject();
                        if (returnJonObject.get(getString(R.string.check_status)).getAsString().equals
                                (getString(R.string.check_success))) {
                            // ReturnedListActivity is the destination after a confirmed return,
                            // matching BorrowingListActivity in the borrow flow.
                            Intent intent = new Intent(getActivity(), ReturnedListActivity.class);
                            startActivity(intent);
                            getActivity().finish();

                        } else {
                            ErrorRequest errorObj = gson.fromJson(returnJonObject, ErrorRequest.class);
                            if (language.equals("th")) {
                                if (errorObj.getMsg_th() != null && !errorObj.getMsg_th().isEmpty()) {
                                    showDialog(errorObj.getMsg_th(), getString(R.string.app_ok));
                                } else {
                                    showDialog(errorObj.getMsg(), getString(R.string.app_ok));
                                }
                            } else {
                                showDialog(errorObj.getMsg(), getString(R.string.app_ok));
                            }

                        }
                    } else {
                        if (!MyApplication.isInternetAvailable(getActivity())) {
                            ProgressDialogBase.showDialog(getActivity(), getString(R.string.app_internet_your), getString(R.string.app_ok));
                        } else {
                            ProgressDialogBase.showDialog(getActivity(), getString(R.string.app_internet_server), getString(R.string.app_ok));
                        }
                    }

                }
            });
        }


        /**
         * Each call creates a new blocking, indeterminate progress dialog and stores it for
         * hideProgressDialog.
         */
        public void showProgressDialog() {
            mProgressDialog = new MaterialDialog.Builder(getActivity())
                    .typeface(MyApplication.font(getActivity()), MyApplication.font(getActivity()))
                    .content(R.string.app_please)
                    .progress(true, 0)
                    .cancelable(false)
                    .theme(Theme.LIGHT)
                    .widgetColorRes(R.color.colorBlack_800)
                    .progressIndeterminateStyle(false)
                    .build();
            mProgressDialog.show();
        }

        /**
         * Safe to call when no dialog exists or it has already closed, which happens on the error
         * paths.
         */
        public void hideProgressDialog() {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        }

        /**
         * The OK button finishes the host activity, so a rejected return ends the scan screen.
         */
        public void showDialog(final String message, final String button) {

            mDialog = new MaterialDialog.Builder(getActivity())
                    .typeface(MyApplication.font(getActivity()), MyApplication.font(getActivity()))
                    .title(getString(R.string.txt_error))
                    .content(message)
                    .positiveText(button)
                    .theme(Theme.LIGHT)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            getActivity().finish();
                        }
                    })
                    .build();
            mDialog.show();
        }

        /**
         * Non-cancelable confirm dialog titled txt_confirm_return. Confirm sends the second
         * request; cancel finishes the host activity.
         */
        public void showDialogReturnBook(final String message, final String button,final String code) {

            mDialog = new MaterialDialog.Builder(getActivity())
                    .typeface(MyApplication.font(getActivity()), MyApplication.font(getActivity()))
                    .title(getString(R.string.txt_confirm_return))
                    .content(message)
                    .cancelable(false)
                    .positiveText(button)
                    .negativeText(getString(R.string.txt_cancle))
                    .theme(Theme.LIGHT)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            // Repeats the captured code with the stored Token and flags "1","1" to
                            // carry out the return.
                            FeedDataReturnBookConfirm("android", MyApplication.findDeviceID(getActivity())
                                    , Token, "book", code,"1","1");
                        }
                    })
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            getActivity().finish();
                        }
                    })
                    .build();
            mDialog.show();
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            // Inflated without attaching; the fragment manager adds the view to the container.
            View rootView = inflater.inflate(R.layout.fragment_scanqr_return, container,
                    false);
            ImageView scanFromFragment = (ImageView) rootView.findViewById(R.id.scan_from_fragment);
            MySharedPreferences preferences = MySharedPreferences.getInstance(getActivity(), "my_user_prefs");
            Token = preferences.getString("token", "");
            language = LocaleHelper.getLanguage(getActivity());

            scanFromFragment.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    scanFromFragment();
                }
            });

            return rootView;
        }

        public void scanFromFragment() {
            // Starting the scan through the fragment sends the result to this fragment's
            // onActivityResult.
            IntentIntegrator.forSupportFragment(ScanReturnFragment.this).setCaptureActivity(SearchScannerActivity.class).initiateScan();     // `this` is the Fragment

        }

        @Override
        public void onDestroy() {
            // Stops the latest return request so its callbacks cannot act after the fragment is
            // destroyed.
            if (subscription != null && !subscription.isUnsubscribed()) {
                subscription.unsubscribe();
            }
            super.onDestroy();
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            // Shows any message queued before the host activity was ready.
            displayToast();
        }
    }
}
