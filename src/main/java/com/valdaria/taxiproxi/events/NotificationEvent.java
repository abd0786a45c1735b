/*
 * Carries the counters from a driver status reply: reservation count, booking, travel and an
 * ongoing reservation id.
 */
package com.valdaria.taxiproxi.events;

import android.text.TextUtils;

public class NotificationEvent {

    /**
     * Unlike the other getters, getReservationNotif returns an empty or null value as it was
     * given.
     */
    String reservationNotif = "0";

    public String getReservationNotif() {
        return reservationNotif;
    }

    public void setReservationNotif(String reservationNotif) {
        this.reservationNotif = reservationNotif;
    }

    String reservationsNbr = "0";

    String booking = "0";
    String travel = "0";

    /**
     * Leaves booking, travel and reservationNotif at their "0" defaults.
     */
    public NotificationEvent(String reservations_nbr) {
        this.reservationsNbr = reservations_nbr;
    }


    public NotificationEvent(String reservations_nbr, String booking, String travel, String onGoingReservationId) {
        this.reservationsNbr = reservations_nbr;
        this.booking = booking;
        this.travel = travel;
        this.reservationNotif = onGoingReservationId;
    }

    public String getBooking() {
        return TextUtils.isEmpty(booking) ? "0" : booking;
    }

    public String getTravel() {
        return TextUtils.isEmpty(travel) ? "0" : travel;
    }

    /**
     * TextUtils.isEmpty covers null too, so both null and "" come back as "0".
     */
    public String getReservationsNbr() {
        return TextUtils.isEmpty(reservationsNbr) ? "0" : reservationsNbr;
    }
}
