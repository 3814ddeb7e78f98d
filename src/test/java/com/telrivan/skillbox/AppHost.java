package com.telrivan.skillbox;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.ServiceConnection;
import android.content.pm.Signature;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.liulishuo.filedownloader.FileDownloadServiceProxy;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.download.CustomComponentHolder;
import com.liulishuo.filedownloader.message.MessageSnapshotFlow;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.telrivan.skillbox.epubtest.MyApplication;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import libraryserver.LibraryServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host part that Robolectric lacks: it starts the library server stand-in, grants what a user
 * would grant, starts the launcher activity and then every activity the app starts, running the
 * main looper while requests come back.
 */
public class AppHost {
    private static LibraryServer server;
    /** The device's shared storage, where the app keeps its shelf and preview files. */
    private static Path storage;
    /** The app as installed: on its first start the push service issues it this token. */
    private static Application installed;
    public static final String TOKEN = "push-token-1";

    public Activity current;
    /** The media players the app has made, newest last. */
    public final List<MediaPlayer> players = new ArrayList<>();

    /** The services started through startService, still running in the app's process. */
    public static final List<Service> services = new ArrayList<>();

    /** One server per JVM: the app caches its base URL in static fields. */
    public static synchronized LibraryServer server() throws IOException {
        if (server == null) {
            server = LibraryServer.start(0, Paths.get("stubs/server/seed.json"));
        }
        MyApplication.SCRIPT_URL = server.url();
        return server;
    }

    public AppHost() throws IOException {
        server();
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // an installed app is signed; Robolectric's package has no certificate of its own
        shadowOf(application.getPackageManager()).getInternalMutablePackageInfo(application.getPackageName())
                .signatures = new Signature[]{new Signature(new byte[]{1, 2, 3, 4})};
        // a device's shared storage is one place for every start of the app (the app keeps its
        // path in a static, which outlives a test here): the first test's
        if (storage == null) {
            storage = Environment.getExternalStorageDirectory().toPath();
        }
        ShadowEnvironment.setExternalStorageDirectory(storage);
        // each start of the app is a new process: the last one's services (their timers too) end
        while (!services.isEmpty()) {
            stopService(services.get(0));
        }
        bindDownloadService(application);
        ShadowMediaPlayer.setMediaInfoProvider(AppHost::media);
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            // a device's player answers a length of 0 before it has a source; Robolectric's has none
            ReflectionHelpers.setField(shadow, "mediaInfo", new ShadowMediaPlayer.MediaInfo(0, 0));
            players.add(player);
        });
    }

    /**
     * A device's media player plays what the source's URL serves; Robolectric's needs to be told
     * each source's length: here that of the served MP3 (constant bit rate: its bytes over the
     * bit rate in its first frame header).
     */
    private static ShadowMediaPlayer.MediaInfo media(DataSource source) {
        try {
            byte[] audio = new URL(ReflectionHelpers.<String>getField(source, "dataSource")).openStream().readAllBytes();
            int kbps = new int[]{0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320}[(audio[2] >> 4) & 15];
            return new ShadowMediaPlayer.MediaInfo(audio.length * 8 / kbps, 0);
        } catch (Exception e) {
            throw new IllegalArgumentException("cannot play " + source, e);
        }
    }

    /**
     * The OS runs a bound service and hands its binder to the binding app; Robolectric hands a
     * null one unless told. The app's download library (FileDownloader) binds its service.
     */
    private static void bindDownloadService(Application application) {
        Intent intent = new Intent(application, FileDownloadService.SeparateProcessService.class);
        // each start of the app is a new process with its own download service; the library keeps
        // the last test's binding and database in statics, which outlive a test here: the binding
        // hears that service go, as on a device, and the new service opens a database of its own
        if (FileDownloader.getImpl().isServiceConnected()) {
            ReflectionHelpers.<ServiceConnection>getField(FileDownloadServiceProxy.getImpl(), "handler").onServiceDisconnected(intent.getComponent());
        }
        ReflectionHelpers.setField(CustomComponentHolder.getImpl(), "database", null);
        // in its own process the service would not take over the app's receiver of download news
        MessageSnapshotFlow.MessageReceiver receiver = ReflectionHelpers.getField(MessageSnapshotFlow.getImpl(), "receiver");
        IBinder binder = Robolectric.buildService(FileDownloadService.SeparateProcessService.class, intent).create().get().onBind(intent);
        if (receiver != null) {
            MessageSnapshotFlow.getImpl().setReceiver(receiver);
        }
        shadowOf(application).setComponentNameAndServiceForBindService(intent.getComponent(), binder);
    }

    /** Starts the activity that the manifest's launcher intent names, as a home screen would. */
    public AppHost launch() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        Intent intent = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
        // the OS runs the services the app starts as it opens (the requests before it are not its)
        shadowOf(application).clearStartedServices();
        start(intent);
        for (Intent service; (service = shadowOf(application).getNextStartedService()) != null; ) {
            startService(service);
        }
        // on the app's first start the push service hands its token to the app's push service
        if (installed != application) {
            installed = application;
            ((FirebaseMessagingService) startService(new Intent("com.google.firebase.MESSAGING_EVENT")
                    .setPackage(application.getPackageName()))).onNewToken(TOKEN);
        }
        return this;
    }

    /** Starts the activity that the OS picks for an implicit intent, e.g. a link's VIEW intent. */
    public AppHost open(Intent intent) throws Exception {
        ActivityInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo;
        return start(new Intent(intent).setClassName(target.packageName, target.name));
    }

    public AppHost start(Intent intent) throws Exception {
        current = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        return this;
    }

    /**
     * Runs the main looper (its clock included) for the given time of app time, letting replies
     * from the server arrive, and follows each activity the app starts.
     */
    public AppHost run(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(current).getNextStartedActivity();
            if (next != null && next.getComponent() != null
                    && next.getComponent().getPackageName().equals(current.getPackageName())) {
                start(next);
                end = System.currentTimeMillis() + millis;
            }
            Thread.sleep(20);
        }
        return this;
    }

    /**
     * Runs the main looper as run does and gives what the main thread threw uncaught meanwhile
     * (on a device, the app's crash).
     */
    public List<Throwable> crashes(long millis) throws Exception {
        List<Throwable> crashes = new ArrayList<>();
        Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            run(millis);
        } finally {
            Thread.currentThread().setUncaughtExceptionHandler(null);
        }
        return crashes;
    }

    /**
     * Starts a service as the OS does for Context.startService: the manifest must declare it,
     * then it is created and given the intent.
     */
    public Service startService(Intent intent) throws Exception {
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveService(intent, 0);
        if (info == null) {
            throw new IllegalStateException("no service in the manifest for " + intent);
        }
        Service service = Robolectric.buildService(Class.forName(info.serviceInfo.name).asSubclass(Service.class), intent)
                .create().startCommand(0, services.size() + 1).get();
        services.add(service);
        return service;
    }

    /** Stops a service started through startService, as Context.stopService does. */
    public void stopService(Service service) {
        services.remove(service);
        service.onDestroy();
    }

    /** The user swipes the app's task out of the recent tasks: each running service hears of it. */
    public void removeTask() {
        Intent root = current != null ? current.getIntent() : null;
        for (Service service : new ArrayList<>(services)) {
            service.onTaskRemoved(root);
        }
    }

    /**
     * Goes back to the caller, an activity under the current one, as Android does when the
     * current one finishes: a caller that started it for a result gets its result.
     */
    public AppHost returnTo(Activity caller) {
        ShadowActivity.IntentForResult request;
        while (current != caller && (request = shadowOf(caller).getNextStartedActivityForResult()) != null) {
            if (request.requestCode >= 0 && request.intent.filterEquals(current.getIntent())) {
                shadowOf(caller).receiveResult(request.intent, shadowOf(current).getResultCode(), shadowOf(current).getResultIntent());
                break;
            }
        }
        current = caller;
        return this;
    }

    /**
     * Taps the shown view whose text is this (on the screen, or in the showing dialog), as a
     * person would: the tap lands on the nearest clickable view holding it.
     */
    public AppHost tap(String text) {
        Dialog dialog = dialog();
        View view = find(dialog != null ? dialog.getWindow().getDecorView() : current.getWindow().getDecorView(), text);
        if (view == null) {
            throw new AssertionError("No \"" + text + "\" shown on\n" + screen());
        }
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        return this;
    }

    /** Scrolls the screen's lists, as a person would, until the text is shown. */
    public AppHost scrollTo(String text) throws Exception {
        for (RecyclerView list : lists(current.getWindow().getDecorView())) {
            for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
                if (find(current.getWindow().getDecorView(), text) != null) {
                    return this;
                }
                list.scrollToPosition(position);
                run(100);
            }
        }
        return this;
    }

    /**
     * Pulls the list in this refresh layout down as a person would, a finger dragged from its top.
     * The layout then spins until the end of its spinner's animation, which tells its listener;
     * Robolectric draws no frames, so the host tells the listener for that frame.
     */
    public AppHost pullToRefresh(SwipeRefreshLayout layout) throws Exception {
        long time = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        layout.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 20; y <= layout.getHeight(); y += 20) {
            layout.dispatchTouchEvent(MotionEvent.obtain(time, time + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(time, time + layout.getHeight() + 20, MotionEvent.ACTION_UP, x, layout.getHeight(), 0));
        if (layout.isRefreshing()) {
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        }
        return this;
    }

    private static List<RecyclerView> lists(View view) {
        List<RecyclerView> lists = new ArrayList<>();
        if (view instanceof RecyclerView && view.getVisibility() == View.VISIBLE) {
            lists.add((RecyclerView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                lists.addAll(lists(((ViewGroup) view).getChildAt(i)));
            }
        }
        return lists;
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Runs the main looper until the app starts an activity (its own or another app's: a chooser,
     * a mail app) and gives that intent without starting it; null if none within the given time.
     */
    public Intent started(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(current).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(20);
        }
        return null;
    }

    /** The intent of the screen the app last started for a result (camera, gallery, scanner). */
    public Intent startedForResult() {
        return shadowOf(current).peekNextStartedActivityForResult().intent;
    }

    /**
     * Answers the screen the app last started for a result, as the device's screen (camera,
     * gallery, the scanner's capture screen) would when it closes: its result goes back to the
     * screen that asked, and the host does not start it.
     */
    public AppHost answer(int resultCode, Intent data) {
        Intent asked = shadowOf(current).getNextStartedActivityForResult().intent;
        if (asked == shadowOf(current).peekNextStartedActivity()) {
            shadowOf(current).getNextStartedActivity();
        }
        shadowOf(current).receiveResult(asked, resultCode, data);
        return this;
    }

    /** The user answers the permission request that the current activity made last. */
    public AppHost answerPermissionRequest(boolean grant) {
        ShadowActivity.PermissionsRequest request = shadowOf(current).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (grant) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        }
        current.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        return this;
    }

    /** Another app on the device views files of this MIME type (a document viewer, say). */
    public AppHost installViewer(String mimeType) throws Exception {
        ComponentName viewer = new ComponentName("org.example.viewer", "org.example.viewer.ViewActivity");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType(mimeType);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(viewer);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(viewer, filter);
        return this;
    }

    /** The latest dialog, if it is showing. */
    public Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** What a person sees: the screen's class, title and visible texts, then a dialog's. */
    public String screen() {
        StringBuilder out = new StringBuilder(current.getClass().getSimpleName())
                .append(" \"").append(current.getTitle()).append("\"\n");
        for (String text : texts(current.getWindow().getDecorView())) {
            out.append("  ").append(text).append('\n');
        }
        Dialog dialog = dialog();
        if (dialog != null) {
            out.append("dialog:\n");
            for (String text : texts(dialog.getWindow().getDecorView())) {
                out.append("  ").append(text).append('\n');
            }
        }
        return out.toString();
    }

    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            CharSequence text = textView.getText().length() == 0 && view instanceof EditText ? textView.getHint() : textView.getText();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
