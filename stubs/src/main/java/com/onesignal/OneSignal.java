// Stand-in for OneSignal 3.x: with no push service, init() subscribes once per application with a new
// random player id and tells the observers on the main thread.
package com.onesignal;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class OneSignal {
    private static final List<OSSubscriptionObserver> observers = new ArrayList<>();
    private static OSSubscriptionState subscriptionState = new OSSubscriptionState(null);
    private static Context initialized;

    public static Builder startInit(Context context) {
        return new Builder(context.getApplicationContext());
    }

    public static void addSubscriptionObserver(OSSubscriptionObserver observer) {
        if (!observers.contains(observer))
            observers.add(observer);
    }

    /**
     * Ignored here; OneSignal would switch push delivery on or off.
     */
    public static void setSubscription(boolean enable) {
    }

    public static OSPermissionSubscriptionState getPermissionSubscriptionState() {
        return new OSPermissionSubscriptionState(new OSPermissionState(), subscriptionState);
    }

    public enum OSInFocusDisplayOption {
        None
    }

    public static class Builder {
        private final Context application;

        Builder(Context application) {
            this.application = application;
        }

        public Builder inFocusDisplaying(OSInFocusDisplayOption option) {
            return this;
        }

        public Builder unsubscribeWhenNotificationsAreDisabled(boolean set) {
            return this;
        }

        public void init() {
            // Runs once per application context; a different context clears the observers and
            // starts unsubscribed again.
            if (initialized == application)
                return;
            initialized = application;
            observers.clear();
            subscriptionState = new OSSubscriptionState(null);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // Stands in for registration: a random player id, not one issued by
                    // OneSignal's servers.
                    OSSubscriptionStateChanges changes = new OSSubscriptionStateChanges(subscriptionState,
                            new OSSubscriptionState(UUID.randomUUID().toString()));
                    subscriptionState = changes.getTo();
                    for (OSSubscriptionObserver observer : new ArrayList<>(observers)) {
                        observer.onOSSubscriptionChanged(changes);
                    }
                }
            });
        }
    }
}
