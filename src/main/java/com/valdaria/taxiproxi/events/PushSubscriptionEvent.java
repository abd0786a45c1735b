/*
 * Carries the push player id after a subscription change. The id is null when the change was not a
 * new subscription.
 */
package com.valdaria.taxiproxi.events;

public class PushSubscriptionEvent {
    private final String userId;

    public PushSubscriptionEvent(String userId) {
        this.userId = userId;
    }

    public String getUserID() {
        return userId;
    }
}
