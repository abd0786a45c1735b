/*
 * Names the cancelled reservation by its id. The setter lets a subscriber replace the id on the
 * same event object.
 */
package com.valdaria.taxiproxi.events;

public class ReservationCancelledEvent {
    String idReservation;

    public String getIdReservation() {
        return idReservation;
    }

    public void setIdReservation(String idReservation) {
        this.idReservation = idReservation;
    }

    public ReservationCancelledEvent(String idReservation) {
        this.idReservation = idReservation;
    }
}
