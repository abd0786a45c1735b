// Stand-in for OneSignal's OSSubscriptionState: subscribed once it has a player id, which also
// stands in for the push token.
package com.onesignal;

public class OSSubscriptionState {
    private final String userId;

    OSSubscriptionState(String userId) {
        this.userId = userId;
    }

    public boolean getSubscribed() {
        return userId != null;
    }

    public boolean getUserSubscriptionSetting() {
        return true;
    }

    public String getUserId() {
        return userId;
    }

    public String getPushToken() {
        return userId;
    }

    @Override
    public String toString() {
        return "{userId=" + userId + ", subscribed=" + getSubscribed() + "}";
    }
}
