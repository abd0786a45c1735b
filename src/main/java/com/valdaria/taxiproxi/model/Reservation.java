/*
 * Holds one reservation read from web service JSON and lets it pass between Android components as
 * a Parcel. Gson maps each field from the key in its @SerializedName, and @Expose marks the field
 * for a Gson instance set up to honour that flag. writeToParcel and the Parcel constructor move
 * all twenty string fields in one fixed order, and CREATOR rebuilds instances from that stream.
 * Several getters turn null into an empty string, and getLogoTaxi turns a relative logo path into
 * a full address on ConstantsWS.HOST.
 */
package com.valdaria.taxiproxi.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.valdaria.taxiproxi.global.ConstantsWS;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reservation POJO to parse and hold the data associated with a given reservation.
 */
public class Reservation implements Parcelable {

    /**
     * getIdReservation returns null as an empty string, so callers can compare or concatenate this
     * id without a null check.
     */
    @Expose
    @SerializedName("id_reservation")
    private String idReservation;

    /**
     * etat defaults to empty, but unlike urgent and the desc flags its getter has no null check. A
     * null stored through setEtat or read from the Parcel therefore reaches callers.
     */
    @Expose
    @SerializedName("etat")
    private String etat = "";

    @Expose
    @SerializedName("urgent")
    private String urgent = "";

    /**
     * The three desc flags default to empty, so a response without these keys reads as an empty
     * value rather than null.
     */
    @Expose
    @SerializedName("desc_ss")
    private String descSs = "";

    @Expose
    @SerializedName("desc_animaux")
    private String descAnimaux = "";

    @Expose
    @SerializedName("desc_sbb")
    private String descSbb = "";

    /**
     * descPlace has no default, and its getter returns it exactly as stored, so it can be null.
     */
    @Expose
    @SerializedName("desc_place")
    private String descPlace;

    @Expose
    @SerializedName("passager")
    private String passager;

    @Expose
    @SerializedName("id_passager")
    private String idPassager;

    @Expose
    @SerializedName("id_taxi")
    private String idTaxi;

    @Expose
    @SerializedName("name_taxi")
    private String nameTaxi;

    @Expose
    @SerializedName("tel_taxi")
    private String telTaxi;

    /**
     * Stored as it arrives, possibly relative to ConstantsWS.HOST, until getLogoTaxi rewrites it.
     */
    @Expose
    @SerializedName("logo_taxi")
    private String logoTaxi;

    @Expose
    @SerializedName("tel_passager")
    private String telPassager;

    @Expose
    @SerializedName("adresse_depart")
    private String adresseDepart;

    @Expose
    @SerializedName("adresse_arrivee")
    private String adresseArrivee;

    @Expose
    @SerializedName("note")
    private String note;

    @Expose
    @SerializedName("date_reservation")
    private String dateReservation;

    @Expose
    @SerializedName("valeur")
    private String valeur;

    @Expose
    @SerializedName("heure_reservation")
    private String heureReservation;

    /**
     * Gson uses this no-arg constructor to create the object, so the field initialisers above have
     * already run and act as defaults for absent keys.
     */
    public Reservation() {
    }

    public String getDescSs() {
        return descSs == null ? "" : descSs;
    }

    public void setDescSs(final String descSs) {
        this.descSs = descSs;
    }

    public String getDescAnimaux() {
        return descAnimaux == null ? "" : descAnimaux;
    }

    public void setDescAnimaux(final String descAnimaux) {
        this.descAnimaux = descAnimaux;
    }

    public String getDescSbb() {
        return descSbb == null ? "" : descSbb;
    }

    public void setDescSbb(final String descSbb) {
        this.descSbb = descSbb;
    }

    public String getDescPlace() {
        return descPlace;
    }

    public void setDescPlace(final String descPlace) {
        this.descPlace = descPlace;
    }

    public String getPassager() {
        return passager;
    }

    public void setPassager(final String passager) {
        this.passager = passager;
    }

    public String getValeur() {
        return valeur;
    }

    public void setValeur(String valeur) {
        this.valeur = valeur;
    }

    public String getHeureReservation() {
        return heureReservation;
    }

    public void setHeureReservation(String heureReservation) {
        this.heureReservation = heureReservation;
    }

    public String getIdReservation() {
        return idReservation == null ? "" : idReservation;
    }

    public void setIdReservation(final String idReservation) {
        this.idReservation = idReservation;
    }

    public String getEtat() {
        return etat;
    }

    public void setEtat(String etat) {
        this.etat = etat;
    }

    public String getIdPassager() {
        return idPassager;
    }

    public void setIdPassager(final String idPassager) {
        this.idPassager = idPassager;
    }

    public String getIdTaxi() {
        return idTaxi;
    }

    public void setIdTaxi(final String idTaxi) {
        this.idTaxi = idTaxi;
    }

    public String getNameTaxi() {
        return nameTaxi;
    }

    public void setNameTaxi(final String nameTaxi) {
        this.nameTaxi = nameTaxi;
    }

    public String getTelTaxi() {
        return telTaxi;
    }

    public void setTelTaxi(final String telTaxi) {
        this.telTaxi = telTaxi;
    }

    /**
     * Rewrites the field in place on the first call: a value like img/taxi.png becomes HOST
     * followed by img/taxi.png. Later calls then find http in it and return it unchanged, so HOST
     * is never added twice.
     */
    public String getLogoTaxi() {
        // TextUtils.isEmpty covers both null and an empty string, so either one is returned
        // unchanged. A value containing http anywhere, not only at the start, is also left alone.
        if (!TextUtils.isEmpty(logoTaxi) && !logoTaxi.contains("http")) {
            logoTaxi = ConstantsWS.HOST + logoTaxi;
        }
        return logoTaxi;
    }

    public void setLogoTaxi(final String logoTaxi) {
        this.logoTaxi = logoTaxi;
    }

    public String getTelPassager() {
        return telPassager;
    }

    public void setTelPassager(final String telPassager) {
        this.telPassager = telPassager;
    }

    public String getAdresseDepart() {
        return adresseDepart;
    }

    public void setAdresseDepart(final String adresseDepart) {
        this.adresseDepart = adresseDepart;
    }

    public String getAdresseArrivee() {
        return adresseArrivee;
    }

    public void setAdresseArrivee(final String adresseArrivee) {
        this.adresseArrivee = adresseArrivee;
    }

    public String getNote() {
        return note;
    }

    public void setNote(final String note) {
        this.note = note;
    }

    public String getDateReservation() {
        return dateReservation;
    }

    public void setDateReservation(final String dateReservation) {
        this.dateReservation = dateReservation;
    }

    public String getUrgent() {
        return urgent == null ? "" : urgent;
    }

    public void setUrgent(String urgent) {
        this.urgent = urgent;
    }

    /**
     * No file descriptors are written, so there are no special content flags to report.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes all twenty fields in declaration order. A Parcel carries no field names, so the
     * Parcel constructor must read in exactly this order, and a swap would silently put one value
     * into another field. logoTaxi is written as stored, so it is in absolute form only if
     * getLogoTaxi ran before.
     */
    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(this.idReservation);
        dest.writeString(this.etat);
        dest.writeString(this.urgent);
        dest.writeString(this.descSs);
        dest.writeString(this.descAnimaux);
        dest.writeString(this.descSbb);
        dest.writeString(this.descPlace);
        dest.writeString(this.passager);
        dest.writeString(this.idPassager);
        dest.writeString(this.idTaxi);
        dest.writeString(this.nameTaxi);
        dest.writeString(this.telTaxi);
        dest.writeString(this.logoTaxi);
        dest.writeString(this.telPassager);
        dest.writeString(this.adresseDepart);
        dest.writeString(this.adresseArrivee);
        dest.writeString(this.note);
        dest.writeString(this.dateReservation);
        dest.writeString(this.valeur);
        dest.writeString(this.heureReservation);
    }

    /**
     * Values read here replace the field defaults, so a null written for etat or a desc flag comes
     * back as null, and only the null-safe getters hide it.
     */
    protected Reservation(final Parcel in) {
        this.idReservation = in.readString();
        this.etat = in.readString();
        this.urgent = in.readString();
        this.descSs = in.readString();
        this.descAnimaux = in.readString();
        this.descSbb = in.readString();
        this.descPlace = in.readString();
        this.passager = in.readString();
        this.idPassager = in.readString();
        this.idTaxi = in.readString();
        this.nameTaxi = in.readString();
        this.telTaxi = in.readString();
        this.logoTaxi = in.readString();
        this.telPassager = in.readString();
        this.adresseDepart = in.readString();
        this.adresseArrivee = in.readString();
        this.note = in.readString();
        this.dateReservation = in.readString();
        this.valeur = in.readString();
        this.heureReservation = in.readString();
    }

    /**
     * Android looks up this public static CREATOR by name to rebuild single Reservation objects
     * and arrays of them from a Parcel.
     */
    public static final Parcelable.Creator<Reservation> CREATOR = new Parcelable.Creator<Reservation>() {
        @Override
        public Reservation createFromParcel(final Parcel source) {
            return new Reservation(source);
        }

        @Override
        public Reservation[] newArray(final int size) {
            return new Reservation[size];
        }
    };
}
