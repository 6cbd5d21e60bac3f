/*
 * Runs a once-a-minute timer that, at 19:30 local time when a staff id is stored, makes a request
 * through NetworkClient.sendGet. StaffHandler, bound to the main looper and passed to that call,
 * handles message code 1 by speaking the "tts" field of a JSON text through TextToSpeech. onCreate
 * sets up speech, the handler and the timer in that order. onDestroy shuts them down and sets an
 * alarm that starts the service again five seconds later.
 */
package com.galvabex.laowu.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;
import android.util.Log;

import c.t.t;

import com.galvabex.laowu.activity.MyApplication;

import app.util.NetworkClient;
import app.util.UserPrefs;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class RunningService extends Service implements TextToSpeech.OnInitListener {

    public Timer timer;

    public StaffHandler handler;

    public TextToSpeech tts;

    /**
     * Static with a weak reference, so a queued message does not keep a destroyed service alive;
     * messages that arrive after it is collected are dropped.
     */
    public static class StaffHandler extends Handler {

        public final WeakReference<RunningService> serviceRef;

        public StaffHandler(Looper looper, RunningService service) {
            super(looper);
            this.serviceRef = new WeakReference<>(service);
        }
        @Override
        public void handleMessage(Message msg) {
            if (serviceRef.get() == null) {
                return;
            }
            switch (msg.what) {
                case 1:
                    RunningService.speakTtsMessage(serviceRef.get(), (String) msg.obj);
                    break;
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after killing it.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        tts.stop();
        tts.shutdown();
        timer.cancel();
        timer = null;
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            Date date = new Date();
            Intent intent = new Intent(this, RunningService.class);
            // From API 31 a PendingIntent must state its mutability.
            PendingIntent pIntent = PendingIntent.getService(this, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT
                    | (android.os.Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0));
            // RTC_WAKEUP fires at wall-clock now plus 5000 ms even while the device sleeps;
            // request code 1 with FLAG_UPDATE_CURRENT reuses one PendingIntent across destroys.
            alarmManager.set(AlarmManager.RTC_WAKEUP, date.getTime() + 5000, pIntent);
        }
    }

    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            tts.setLanguage(Locale.CHINA);
        }
    }

    public class ShiftReminderTask extends TimerTask {

        @Override
        public void run() {
            String staffId = UserPrefs.getInstance(MyApplication.appContext, "staff").getStaffId();
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);
            // Since the check runs once a minute, it matches on whichever ticks fall inside 19:30;
            // an empty or missing staff id skips the request.
            if (hour == 19 && minute == 30 && !TextUtils.isEmpty(staffId)) {
                requestStaffSpeech(RunningService.this);
            }
            Log.i("RunningService", "running");
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        tts = new TextToSpeech(this, this);
        // 0.9 is slightly slower than the normal rate of 1.0.
        tts.setSpeechRate(0.9f);
        handler = new StaffHandler(MyApplication.appContext.getMainLooper(), this);
        if (timer == null) {
            timer = new Timer();
        }
        timer.scheduleAtFixedRate(new ShiftReminderTask(), 0, 1000 * 60);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public static void speakTtsMessage(RunningService service, String message) {
        // A message equal to "error" is skipped. Text that is not valid JSON is caught and
        // printed, and a missing or empty "tts" field speaks nothing. QUEUE_ADD plays after speech
        // already queued instead of cutting it off.
        if (!TextUtils.equals(message, "error")) {
            try {
                JSONObject object = new JSONObject(message);
                if (!TextUtils.isEmpty(object.optString("tts"))) {
                    service.tts.speak(object.optString("tts"), TextToSpeech.QUEUE_ADD, null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void requestStaffSpeech(RunningService service) {
        String url = t.apiUrl("/staff/speech.php", "");
        // The 1 is the same what code that StaffHandler sends to speakTtsMessage.
        NetworkClient.getInstance().sendGet(url, 1, service.handler);
    }
}
