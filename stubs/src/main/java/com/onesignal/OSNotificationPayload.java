// Stand-in for OneSignal's OSNotificationPayload.
package com.onesignal;

public class OSNotificationPayload {
    public String body;
}
