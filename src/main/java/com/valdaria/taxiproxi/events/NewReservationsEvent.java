/*
 * Carries a list of reservations to subscribers.
 */
package com.valdaria.taxiproxi.events;

import com.valdaria.taxiproxi.model.Reservation;

import java.util.ArrayList;

public class NewReservationsEvent {

    ArrayList<Reservation> lisReservations = new ArrayList<>();

    public NewReservationsEvent(ArrayList<Reservation> lisReservations) {
        this.lisReservations.clear();
        // Keeps the caller's list itself, not a copy, so later changes to that list show through
        // the event.
        this.lisReservations = lisReservations;
    }

    public ArrayList<Reservation> getLisReservations() {
        return lisReservations;
    }
}
