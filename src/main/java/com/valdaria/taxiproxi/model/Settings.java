/*
 * Holds the general settings returned by the web service and lets them be passed around as a
 * Parcel. Gson fills the fields from their @SerializedName keys after the no-arg constructor has
 * set the defaults. A missing key therefore leaves tpNumeroAppelEtat at "0", the two temps values
 * at "15" and the three tp strings empty. All eleven values are kept as strings, numbers included,
 * and the getters return them untouched. writeToParcel and the Parcel constructor must agree on
 * one field order.
 */
package com.valdaria.taxiproxi.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * POJO to hold the data received from the settings json file received from the webservice.
 */
public class Settings implements Parcelable {

    /**
     * tpNumeroAppel, tpEmail and tpLogo default to empty strings when their keys are absent.
     */
    @Expose
    @SerializedName("tp_numero_appel")
    private String tpNumeroAppel = "";

    @Expose
    @SerializedName("tp_email")
    private String tpEmail = "";

    /**
     * Defaults to the text "0", not a boolean or an int, so it compares as a string.
     */
    @Expose
    @SerializedName("tp_numero_appel_etat")
    private String tpNumeroAppelEtat = "0";

    @Expose
    @SerializedName("tp_logo")
    private String tpLogo = "";

    /**
     * Both temps values default to the text "15", so a caller that needs a number has to parse
     * them. A null stored through a setter or read from the Parcel replaces that default.
     */
    @Expose
    @SerializedName("temps_reservation")
    private String tempsReservation = "15";

    @Expose
    @SerializedName("temps_etat")
    private String tempsEtat = "15";

    /**
     * The fields from here down have no default and stay null when their key is absent.
     */
    @Expose
    @SerializedName("taxi_info")
    private String taxiInfo;

    @Expose
    @SerializedName("taxi_num")
    private String taxiNum;

    @Expose
    @SerializedName("tp_heler")
    private String tpHeler;

    @Expose
    @SerializedName("lepointtaxi")
    private String lepointtaxi;

    @Expose
    @SerializedName("lepointtaxi_api_key")
    private String lepointtaxiApiKey;

    public String getTpEmail() {
        return tpEmail;
    }

    public void setTpEmail(final String tpEmail) {
        this.tpEmail = tpEmail;
    }

    public String getTpLogo() {
        return tpLogo;
    }

    public void setTpLogo(final String tpLogo) {
        this.tpLogo = tpLogo;
    }

    public String getTpNumeroAppel() {
        return tpNumeroAppel;
    }

    public void setTpNumeroAppel(final String tpNumeroAppel) {
        this.tpNumeroAppel = tpNumeroAppel;
    }

    public String getTpNumeroAppelEtat() {
        return tpNumeroAppelEtat;
    }

    public void setTpNumeroAppelEtat(final String tpNumeroAppelEtat) {
        this.tpNumeroAppelEtat = tpNumeroAppelEtat;
    }

    public String getTaxiInfo() {
        return taxiInfo;
    }

    public void setTaxiInfo(final String taxiInfo) {
        this.taxiInfo = taxiInfo;
    }

    public String getTaxiNum() {
        return taxiNum;
    }

    public void setTaxiNum(final String taxiNum) {
        this.taxiNum = taxiNum;
    }

    public String getTpHeler() {
        return tpHeler;
    }

    public void setTpHeler(final String tpHeler) {
        this.tpHeler = tpHeler;
    }

    public String getLepointtaxi() {
        return lepointtaxi;
    }

    public void setLepointtaxi(final String lepointtaxi) {
        this.lepointtaxi = lepointtaxi;
    }

    public String getLepointtaxiApiKey() {
        return lepointtaxiApiKey;
    }

    public void setLepointtaxiApiKey(final String lepointtaxiApiKey) {
        this.lepointtaxiApiKey = lepointtaxiApiKey;
    }

    public String getTempsReservation() {
        return tempsReservation;
    }

    public void setTempsReservation(final String tempsReservation) {
        this.tempsReservation = tempsReservation;
    }

    public String getTempsEtat() {
        return tempsEtat;
    }

    public void setTempsEtat(final String tempsEtat) {
        this.tempsEtat = tempsEtat;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order differs from declaration order, with tpEmail last. The Parcel constructor
     * follows this same order, so a new field must go at the same position in both methods, or
     * every later value shifts into the wrong field.
     */
    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(this.tpNumeroAppel);
        dest.writeString(this.tpNumeroAppelEtat);
        dest.writeString(this.tpLogo);
        dest.writeString(this.taxiInfo);
        dest.writeString(this.taxiNum);
        dest.writeString(this.tpHeler);
        dest.writeString(this.lepointtaxi);
        dest.writeString(this.lepointtaxiApiKey);
        dest.writeString(this.tempsReservation);
        dest.writeString(this.tempsEtat);
        dest.writeString(this.tpEmail);
    }

    /**
     * Lets Gson create an instance with the field defaults above already in place.
     */
    public Settings() {
    }

    /**
     * Reads in the exact order writeToParcel writes, and these values replace the defaults, even
     * when they are null.
     */
    protected Settings(final Parcel in) {
        this.tpNumeroAppel = in.readString();
        this.tpNumeroAppelEtat = in.readString();
        this.tpLogo = in.readString();
        this.taxiInfo = in.readString();
        this.taxiNum = in.readString();
        this.tpHeler = in.readString();
        this.lepointtaxi = in.readString();
        this.lepointtaxiApiKey = in.readString();
        this.tempsReservation = in.readString();
        this.tempsEtat = in.readString();
        this.tpEmail = in.readString();
    }

    /**
     * Android looks up this static CREATOR to rebuild Settings objects and arrays from a Parcel.
     */
    public static final Parcelable.Creator<Settings> CREATOR = new Parcelable.Creator<Settings>() {
        @Override
        public Settings createFromParcel(final Parcel source) {
            return new Settings(source);
        }

        @Override
        public Settings[] newArray(final int size) {
            return new Settings[size];
        }
    };
}
