// Stand-in for OneSignal's NotificationExtenderService: a push is delivered by starting the
// subclass (manifest action "com.onesignal.NotificationExtender") with the message text in the
// extra EXTRA_BODY.
package com.onesignal;

import android.app.IntentService;
import android.content.Intent;

public abstract class NotificationExtenderService extends IntentService {
    public static final String EXTRA_BODY = "body";

    public NotificationExtenderService() {
        super("NotificationExtenderService");
    }

    protected abstract boolean onNotificationProcessing(OSNotificationReceivedResult receivedResult);

    @Override
    protected void onHandleIntent(Intent intent) {
        OSNotificationReceivedResult receivedResult = new OSNotificationReceivedResult();
        receivedResult.payload = new OSNotificationPayload();
        receivedResult.payload.body = intent.getStringExtra(EXTRA_BODY);
        onNotificationProcessing(receivedResult);
    }
}
