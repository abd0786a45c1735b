/*
 * Carries no data; subscribers react only to the fact that it was posted.
 */
package com.valdaria.taxiproxi.events;

public class AcceptedRequestEvent {
    public AcceptedRequestEvent() {
    }
}
