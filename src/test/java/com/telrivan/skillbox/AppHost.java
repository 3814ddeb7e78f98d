package com.telrivan.skillbox;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.Signature;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.liulishuo.filedownloader.FileDownloadServiceProxy;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.download.CustomComponentHolder;
import com.liulishuo.filedownloader.message.MessageSnapshotFlow;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.telrivan.skillbox.epubtest.MyApplication;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.net.URL;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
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

    public Activity current;
    /** The media players the app has made, newest last. */
    public final List<MediaPlayer> players = new ArrayList<>();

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
        return start(intent);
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
