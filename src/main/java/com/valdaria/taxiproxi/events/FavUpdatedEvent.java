/*
 * Pairs a Taxi with a flag. isSetToFav returns true when the change marks that taxi as a favourite
 * and false otherwise.
 */
package com.valdaria.taxiproxi.events;

import com.valdaria.taxiproxi.model.Taxi;

public class FavUpdatedEvent {

    public Taxi getTaxi() {
        return taxi;
    }

    public boolean isSetToFav() {
        return setToFav;
    }

    boolean setToFav;
    Taxi taxi;

    public FavUpdatedEvent(boolean setToFav, Taxi taxi) {
        this.setToFav = setToFav;
        this.taxi = taxi;
    }

}
