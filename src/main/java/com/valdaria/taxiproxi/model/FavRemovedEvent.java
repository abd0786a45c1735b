/*
 * Carries one Taxi reference, fixed at construction and read back through getTaxi.
 */
package com.valdaria.taxiproxi.model;

public class FavRemovedEvent {
    private final Taxi taxi;

    public Taxi getTaxi() {
        return taxi;
    }

    public FavRemovedEvent(final boolean removed, final Taxi taxi) {
        this.taxi = taxi;
    }
}
