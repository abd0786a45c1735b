/*
 * Process-wide singleton that holds state shared across screens: last location, push player id,
 * reservation and address lists, server settings and the pending reservation count. Only the
 * location is backed by preferences, so it survives a restart while the other fields reset to
 * their defaults.
 */
package com.valdaria.taxiproxi.data;

import android.content.Context;
import android.location.Location;

import com.valdaria.taxiproxi.model.Address;
import com.valdaria.taxiproxi.model.Reservation;
import com.valdaria.taxiproxi.model.Settings;
import com.valdaria.taxiproxi.utils.Prefs;

import java.util.ArrayList;

public class Data {

    private static final Data ourInstance = new Data();
    private Location location;
    private String playerId;
    private ArrayList<Reservation> listReservations = new ArrayList<>();
    private ArrayList<Address> listAddresses = new ArrayList<>();
    //Settings
    private Settings settings = new Settings();

    private Data() {
    }

    public String getPlayerId() {
        return playerId;
    }

    public static Data getInstance() {
        return ourInstance;
    }

    /**
     * newLocation must not be null. The coordinates are saved as text so that getLocation can
     * rebuild them in a new process.
     */
    public void setLocation(Location newLocation, Context context) {
        location = newLocation;
        Prefs.setPref("latitude", String.valueOf(newLocation.getLatitude()), context);
        Prefs.setPref("longitude", String.valueOf(newLocation.getLongitude()), context);
    }

    /**
     * Builds the location from preferences only while the field is empty, then keeps returning
     * that same object. With nothing saved it returns a Location whose latitude and longitude read
     * 0.0, so the result is never null.
     */
    public Location getLocation(Context context) {
        if (location == null) {
            location = new Location("");
            if (Prefs.getPref("latitude", context) != null && Prefs.getPref("longitude", context) != null) {
                location.setLatitude(Double.parseDouble(Prefs.getPref("latitude", context)));
                location.setLongitude(Double.parseDouble(Prefs.getPref("longitude", context)));
            }
        }
        return location;
    }

    private boolean isPassenger;

    public void setIsPassenger(boolean isPassenger) {
        this.isPassenger = isPassenger;
    }

    public boolean isPassenger() {
        return isPassenger;
    }

    /**
     * Writes the same field as setIsPassenger.
     */
    public void setPassenger(boolean passenger) {
        isPassenger = passenger;
    }

    /**
     * Returns the live list, so changes made by one caller are seen by every other reader.
     */
    public ArrayList<Reservation> getListReservations() {
        return listReservations;
    }

    public void setListReservations(ArrayList<Reservation> listReservations) {
        this.listReservations = listReservations;
    }

    public ArrayList<Address> getListAddresses() {
        return listAddresses;
    }

    public void setListAddresses(ArrayList<Address> listAddresses) {
        this.listAddresses = listAddresses;
    }

    public void setSettings(Settings settings) {
        this.settings = settings;
    }


    public Settings getSettings() {
        return settings;
    }
    private String reservationNbr="0";

    public void setReservationNbr(String reservationNbr) {
        this.reservationNbr = reservationNbr;
    }

    public String getReservationNbr() {
        return reservationNbr;
    }

    public void setPlayerId(String playerId) {
        this.playerId = playerId;
    }
}
