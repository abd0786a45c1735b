/*
 * Holds app-wide string constants: the open_reservations key and the passenger and driver type
 * values.
 */
package com.valdaria.taxiproxi.global;

/**
 * Constant values
 */
public class Constants {
    public static final String OPEN_RESERVATIONS = "open_reservations";

    public static final String TYPE_PASSENGER = "PASSAGER";
    public static final String TYPE_DRIVER = "CHAUFFEUR";
}
