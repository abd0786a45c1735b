/*
 * Carries one taxi record that Gson fills from JSON and that travels between components as a
 * Parcel. Every field is a String, coordinates, rating and distance included, so callers must
 * parse them. writeToParcel and the Parcel constructor must handle the sixteen fields in the same
 * order, because a Parcel stores the strings without keys. Only favoris can change after creation.
 */
package com.valdaria.taxiproxi.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A taxi as listed by passager-taxis and passager-taxisfavoris-liste. The id is the driver's user
 * id. Parcelable so that TaxiDetailFragment can take it as an argument.
 */
public class Taxi implements Parcelable {

    /**
     * Fields initialised to "" keep that value when the JSON lacks the key; their getters also
     * map a JSON null back to "", because callers call equals on them.
     */
    @Expose
    @SerializedName("id")
    private String id = "";

    /**
     * Has no default, so it stays null when the key is absent and getName returns that null.
     */
    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("tel")
    private String tel;

    @Expose
    @SerializedName("logo")
    private String logo;

    /**
     * Kept as text; a missing key leaves lat or lng null, and callers must parse them before using
     * them as numbers.
     */
    @Expose
    @SerializedName("lat")
    private String lat;

    @Expose
    @SerializedName("lng")
    private String lng;

    @Expose
    @SerializedName("desc_place")
    private String descPlace;

    @Expose
    @SerializedName("desc_ss")
    private String descSs = "";

    @Expose
    @SerializedName("desc_sbb")
    private String descSbb = "";

    @Expose
    @SerializedName("desc_animaux")
    private String descAnimaux = "";

    @Expose
    @SerializedName("desc_langue")
    private String descLangue;

    @Expose
    @SerializedName("desc_paiement")
    private String descPaiement;

    @Expose
    @SerializedName("desc_vehicule")
    private String descVehicule;

    @Expose
    @SerializedName("rating")
    private String rating;

    @Expose
    @SerializedName("distance")
    private String distance;

    @Expose
    @SerializedName("favoris")
    private String favoris = "";

    public Taxi() {
    }

    public String getId() {
        return id == null ? "" : id;
    }

    public String getName() {
        return name;
    }

    public String getTel() {
        return tel;
    }

    public String getLogo() {
        return logo;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    public String getDescPlace() {
        return descPlace;
    }

    public String getDescSs() {
        return descSs == null ? "" : descSs;
    }

    public String getDescSbb() {
        return descSbb == null ? "" : descSbb;
    }

    public String getDescAnimaux() {
        return descAnimaux == null ? "" : descAnimaux;
    }

    public String getDescLangue() {
        return descLangue;
    }

    public String getDescPaiement() {
        return descPaiement;
    }

    public String getDescVehicule() {
        return descVehicule;
    }

    public String getRating() {
        return rating;
    }

    public String getDistance() {
        return distance;
    }

    public String getFavoris() {
        return favoris == null ? "" : favoris;
    }

    /**
     * Accepts null. getFavoris still returns "" in that case.
     */
    public void setFavoris(final String favoris) {
        this.favoris = favoris;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds only strings and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // The write order must match the reads in Taxi(Parcel) field for field. A field added here
        // but not there shifts every later value by one.
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.tel);
        dest.writeString(this.logo);
        dest.writeString(this.lat);
        dest.writeString(this.lng);
        dest.writeString(this.descPlace);
        // May write null when the JSON gave null. writeString accepts it, and readString gives
        // null back, which the getters then map to "".
        dest.writeString(this.descSs);
        dest.writeString(this.descSbb);
        dest.writeString(this.descAnimaux);
        dest.writeString(this.descLangue);
        dest.writeString(this.descPaiement);
        dest.writeString(this.descVehicule);
        dest.writeString(this.rating);
        dest.writeString(this.distance);
        dest.writeString(this.favoris);
    }

    /**
     * The "" initialisers run before these reads and are then overwritten, so a field written as
     * null comes back null.
     */
    protected Taxi(final Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.tel = in.readString();
        this.logo = in.readString();
        this.lat = in.readString();
        this.lng = in.readString();
        this.descPlace = in.readString();
        this.descSs = in.readString();
        this.descSbb = in.readString();
        this.descAnimaux = in.readString();
        this.descLangue = in.readString();
        this.descPaiement = in.readString();
        this.descVehicule = in.readString();
        this.rating = in.readString();
        this.distance = in.readString();
        this.favoris = in.readString();
    }

    /**
     * Android finds the creator through a public static field named CREATOR, so the name and
     * modifiers must stay as they are.
     */
    public static final Parcelable.Creator<Taxi> CREATOR = new Parcelable.Creator<Taxi>() {
        @Override
        public Taxi createFromParcel(final Parcel source) {
            return new Taxi(source);
        }

        @Override
        public Taxi[] newArray(final int size) {
            // Returns an array of nulls for the framework to fill.
            return new Taxi[size];
        }
    };
}
