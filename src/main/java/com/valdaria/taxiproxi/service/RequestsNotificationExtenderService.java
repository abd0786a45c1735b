/*
 * Handles each incoming OneSignal push. When stored preferences show a connected user whose
 * deserialized type is "CHAUFFEUR", it posts a NewReservationsEvent with a null payload on the
 * default EventBus, then shows its own local notification carrying the push body.
 * onNotificationProcessing returns true on every path. notifyNews builds the notification, which
 * on tap reopens MainActivity with an "open_reservations" extra. getID draws increasing numbers
 * from a counter shared by all instances of the service in the process.
 */
package com.valdaria.taxiproxi.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.valdaria.taxiproxi.R;
import com.valdaria.taxiproxi.events.NewReservationsEvent;
import com.valdaria.taxiproxi.model.Reservation;
import com.valdaria.taxiproxi.model.User;
import com.valdaria.taxiproxi.ui.activities.MainActivity;
import com.valdaria.taxiproxi.utils.DebugLog;
import com.valdaria.taxiproxi.utils.Prefs;
import com.google.gson.Gson;
import com.onesignal.NotificationExtenderService;
import com.onesignal.OSNotificationReceivedResult;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;

public class RequestsNotificationExtenderService extends NotificationExtenderService{
    /**
     * Static so numbers keep rising across service instances; it starts at 0, so the first getID
     * call returns 1.
     */
    static final AtomicInteger notificationIdCounter = new AtomicInteger(0);
    private ArrayList<Reservation> lisReservations = new ArrayList<>();
    @Override
    protected boolean onNotificationProcessing(OSNotificationReceivedResult receivedResult) {
        // Nothing happens unless "isConnected" is true (false when absent) and "user_info" holds
        // non-empty JSON.
        if (Prefs.getBooleanPref("isConnected", this.getApplicationContext(), false)){
            String userInfos = Prefs.getPref("user_info", this.getApplicationContext());
            if (userInfos != null && !TextUtils.isEmpty(userInfos)){
                User user = new Gson().fromJson(userInfos, User.class);
                // Only a user whose type string equals "CHAUFFEUR" gets the event and
                // notification; pushes for other users are consumed without display.
                if (user != null && user.getType().equals("CHAUFFEUR")){
                    DebugLog.d("notify");
                    EventBus.getDefault().post(new NewReservationsEvent(null));
                    notifyNews(receivedResult.payload.body);
                }
            }
        }

        // Returning true tells OneSignal not to display its own notification, so the one built in
        // notifyNews is the only one that can appear.
        return true;
    }

    private void notifyNews(String body){
        try {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            Intent notificationIntent = new Intent(this.getApplicationContext(), MainActivity.class);
            Bundle bundle = new Bundle();
            bundle.putBoolean("open_reservations", true);
            notificationIntent.putExtras(bundle);
            // CLEAR_TOP with SINGLE_TOP reuses a MainActivity already on top of the stack,
            // delivering the intent to it instead of creating a new instance.
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // FLAG_ONE_SHOT lets this pending intent fire once, and a fresh getID value as request
            // code keeps each notification's intent distinct.
            PendingIntent contentIntent = PendingIntent.getActivity(this.getApplicationContext(), getID(), notificationIntent, PendingIntent.FLAG_ONE_SHOT);

            Bitmap largeIcon = BitmapFactory.decodeResource(this.getResources(), R.mipmap.transparent);
            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(this.getApplicationContext())
                            .setSmallIcon(R.mipmap.transparent)
                            .setLargeIcon(largeIcon)
                            .setContentTitle(getResources().getString(R.string.app_name))
                            .setContentText(body)
                            .setContentIntent(contentIntent);

            Notification notif = mBuilder.build();
            notif.flags |= Notification.FLAG_AUTO_CANCEL;
            notif.flags |= Notification.FLAG_AUTO_CANCEL;
            // Points the sound at the raw "buzzer" resource of this app's own package.
            notif.sound = Uri.parse("android.resource://" + this.getApplicationContext().getPackageName() + "/" + R.raw.buzzer);
            notif.defaults |= Notification.DEFAULT_VIBRATE;
            // cancelAll removes every notification this app is showing, so at most one stays
            // visible. notify takes another getID value, so the id differs from the request code
            // above (e.g. request code 1, id 2).
            notificationManager.cancelAll();
            notificationManager.notify(getID(), notif);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Each call advances the shared counter and returns the new value.
     */
    int getID() {
        return notificationIdCounter.incrementAndGet();
    }
}
