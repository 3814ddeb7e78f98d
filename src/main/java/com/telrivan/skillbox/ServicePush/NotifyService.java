/*
 * Runs a started background service that reminds the user about licensed books whose shelf
 * expiration date is today or later, checked at 07:31:00 AM. onCreate first copies the bundled
 * bc.sqlite asset into the app's databases directory if it is absent. It then opens the database
 * through MyDbHelper and starts a Timer that ticks every second after a five-second delay. On each
 * tick the current time is compared with 07:31:00; on a match, SelectBookDeleteData rows are
 * scanned and a notification is posted for each qualifying row. onDestroy cancels the timers and
 * closes the database, so it relies on onCreate having run.
 */
package com.telrivan.skillbox.ServicePush;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.telrivan.skillbox.R;
import com.telrivan.skillbox.activity.MainActivity;
import com.telrivan.skillbox.helper.MyDbHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class NotifyService extends Service {
    private Long counter = 0L;
    private Timer timer = new Timer();
    private final Calendar time = Calendar.getInstance();
    private static final String CHANNEL_NAME = "FCM";
    private static final String CHANNEL_DESC = "Firebase Cloud Messaging";
    int time_day = 20;
    Timer t;
    TimerTask task;
    /**
     * Schedule for startTimer: the first tick comes after 5000 ms, then one tick every 1000 ms at
     * a fixed rate.
     */
    int delay = 5000, period = 1000;
    String aid = null;
    String message = null;
    String user_aid = null;
    String date_book = null;
    String copy_barcode = null;
    String exp_date = null;

    MyDbHelper mHelper;
    SQLiteDatabase mDb;

    PendingIntent pendingIntent;
    private int numMessages = 0;

    private NotificationManager nm;

    public NotifyService() {
    }

    @Override
    public IBinder onBind(Intent arg0) {
        // Returning null means clients cannot bind; the service works only when started.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // This must run before mHelper is opened below, since the copy is skipped whenever a file
        // already exists at the database path.
        checkDatabase();
        mHelper = new MyDbHelper(getApplication());
        mDb = mHelper.getWritableDatabase();
        // TimerTask code runs on the Timer's own background thread, so the database query and
        // notification posting in startTimer stay off the main thread.
        startTimer();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels only the counter timer; the reminder timer t is cancelled on the next line,
        // which needs startTimer to have run.
        shutdownCounter();
        t.cancel();
        mDb.close();
        mHelper.close();
        nm.cancel(R.string.service_started);
        counter = null;
    }

    private void incrementCounter() {
        // A fixed-rate task with no initial delay that adds one to counter each second on the
        // timer's thread.
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                counter ++;
            }
        }, 0, 1000L);
    }

    /**
     * Same notification setup as AlertReceiver, but posted from the service context. Id 0 means
     * each reminder replaces the last, so when one tick matches several books only the final title
     * stays visible while the number keeps counting.
     */
    private void sendNotification(final String aContentTitle, final String aContentText) {
        Bundle bd = new Bundle();
        Intent notifyIntent = new Intent(this, MainActivity.class);
        notifyIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        notifyIntent.putExtra("Position",0);
        final PendingIntent   pi = PendingIntent.getActivity(this, 0, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        final NotificationCompat.Builder nb = new NotificationCompat.Builder(this ,getString(R.string.notification_channel_id))
                .setContentTitle(aContentTitle)
                .setContentText(aContentText).setAutoCancel(true)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setContentIntent(pi)
                .setContentInfo("ชื่อหนังสือ "+ aContentText +" ")
                .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher)) //set large icon
                .setColor(ContextCompat.getColor(this, R.color.colorMainDark)) //set color icon
                .setLights(Color.RED, 1000, 300)
                // requires VIBRATE permission
                .setDefaults(Notification.DEFAULT_VIBRATE)
                .setNumber(++numMessages)
                .setSmallIcon(R.drawable.ic_push_icon_white);

        final NotificationManager notificationManager = (NotificationManager)
                this.getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;

            NotificationChannel mChannel = new NotificationChannel(
                    this.getString(R.string.notification_channel_id), CHANNEL_NAME, importance);
            // Configure the notification channel.
            mChannel.setDescription(CHANNEL_DESC);
            mChannel.setShowBadge(true);
            mChannel.canShowBadge();
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.RED);
            mChannel.enableVibration(true);
            mChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500});
            notificationManager.createNotificationChannel(mChannel);
        }

        notificationManager.notify(0 /* ID of notification */, nb.build());
    }

    private void shutdownCounter() {
        // A cancelled Timer cannot schedule again, so incrementCounter would throw
        // IllegalStateException after this call.
        if(timer != null)
            timer.cancel();
    }

    public void checkDatabase() {
        // Builds the app's private databases path from the package name; the asset copy below
        // writes to exactly this file.
        String db_path = "/data/data/" + getApplication().getPackageName() + "/databases/" + "bc.sqlite";

        boolean db = new File(db_path).exists();

        // Only a missing file triggers the copy; an existing file, even an empty or outdated one,
        // is left as it is.
        if(!db) {
            try {
                // Opening and closing the helper first makes the databases directory exist,
                // because FileOutputStream cannot create missing parent directories.
                mHelper = new MyDbHelper(getApplication());
                mDb = mHelper.getWritableDatabase();
                mDb.close();
                mHelper.close();


                InputStream inputStream = getApplication().getAssets().open("bc.sqlite");
                OutputStream outputStream = new FileOutputStream(db_path);
                // Copies in 1 KB chunks; read returns -1 at the end of the stream, which ends the
                // loop.
                byte[] b = new byte[1024];
                int size;
                while ((size = inputStream.read(b)) > 0) {
                    outputStream.write(b, 0, size);
                }
                inputStream.close();
                outputStream.close();

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    public void startTimer() {
        t = new Timer();
        task = new TimerTask() {
            @Override
            public void run() {

                Calendar last = Calendar.getInstance();
                Calendar.getInstance();
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                String formattedDate = df.format(last.getTime());

                SimpleDateFormat dfdate = new SimpleDateFormat("yyyy-MM-dd");
                String formatteddate = dfdate.format(last.getTime());

                try {
                    dfdate.parse(formatteddate);
                    // Formatting to yyyy-MM-dd and parsing back drops the time of day, so time
                    // holds today's midnight in the default time zone.
                    Date time = df.parse(formattedDate);

                    Calendar check3 = Calendar.getInstance();
                    Calendar check2 = Calendar.getInstance();
                    Calendar check = Calendar.getInstance();

                    // HOUR is the 12-hour field and AM_PM 0 selects AM, so check3 becomes 07:31:00
                    // today; its milliseconds stay those of the moment it was created.
                    check3.set(Calendar.HOUR, 07);
                    check3.set(Calendar.MINUTE, 31);
                    check3.set(Calendar.SECOND, 0);
                    check3.set (Calendar.AM_PM,0);
                    long time_now_set = check3.getTimeInMillis();

                    long time_now = check.getTimeInMillis();


                    check2.set(Calendar.HOUR, 07);
                    check2.set(Calendar.MINUTE, 37);
                    check2.set(Calendar.SECOND, 0);
                    check2.set (Calendar.AM_PM,0);


                    check3.getTimeInMillis();


                    // Equality needs check's creation instant to be exactly 07:31:00 with the same
                    // millisecond value check3 kept. A one-second tick matches only if it lands on
                    // that instant; every other tick does nothing.
                    if(time_now_set == time_now){

                        // run your one time task here
                        ArrayList<HashMap<String, String>> mDataset = mHelper.SelectBookDeleteData();
                        // Rows come back as string maps keyed by column name, and
                        // shelf_expiration_date must be yyyy-MM-dd text.
                        if(mDataset.size() > 0){
                            for (int i = 0; i <= mDataset.size() - 1; i++) {

                                String exp_date = mDataset.get(i).get("shelf_expiration_date");
                                message = mDataset.get(i).get("title");
                                // Only rows whose is_license is the string "1" are considered.
                                if ((mDataset.get(i).get("is_license").equals("1"))) {
                                    String date = exp_date.toString();

                                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                                    Date eventDate = formatter.parse(date);
                                    // Both branches send the same reminder, so any expiry from
                                    // today onward notifies: an expiry of tomorrow is after
                                    // today's midnight and fires, while yesterday's does not.
                                    if (eventDate.equals(time)) {
                                        sendNotification("หนังสือ " + message + " ", getString(R.string.message));
                                    } else if (eventDate.after(time)) {
                                        sendNotification("หนังสือ " + message + " ", getString(R.string.message));
                                    }
                                }
                            }
                        }
                    }

                } catch (ParseException e) {
                    // A malformed expiration date ends the rest of this tick's loop and is only
                    // logged; the timer keeps running for later ticks.
                    e.printStackTrace();
                }
            }
        };

        // At a fixed rate, a late tick is followed by catch-up ticks in quick succession, each
        // making its own 07:31:00 check.
        t.scheduleAtFixedRate(task, delay, period);
    }
}
