package com.valdaria.taxiproxi.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A passenger's saved address, as listed by passager-adresse-liste. The keys are those sent by
 * passager-adresse-ajout.
 */
public class Address {

    /**
     * Stays null when the key is absent; the delete path tests for null.
     */
    @Expose
    @SerializedName("id_adresse")
    private String idAdresse;

    @Expose
    @SerializedName("designation")
    private String designation;

    @Expose
    @SerializedName("adresse")
    private String adresse;

    /**
     * Initialised to "" and read back as "" for a JSON null, because the filters call equals on
     * it.
     */
    @Expose
    @SerializedName("categorie")
    private String categorie = "";

    @Expose
    @SerializedName("cp")
    private String cp;

    @Expose
    @SerializedName("ville")
    private String ville;

    @Expose
    @SerializedName("lat")
    private String lat;

    @Expose
    @SerializedName("lng")
    private String lng;

    public Address() {
    }

    public String getIdAdresse() {
        return idAdresse;
    }

    public void setIdAdresse(final String idAdresse) {
        this.idAdresse = idAdresse;
    }

    public String getDesignation() {
        return designation;
    }

    public void setDesignation(final String designation) {
        this.designation = designation;
    }

    public String getAdresse() {
        return adresse;
    }

    public void setAdresse(final String adresse) {
        this.adresse = adresse;
    }

    public String getCategorie() {
        return categorie == null ? "" : categorie;
    }

    public void setCategorie(final String categorie) {
        this.categorie = categorie;
    }

    public String getCp() {
        return cp;
    }

    public void setCp(final String cp) {
        this.cp = cp;
    }

    public String getVille() {
        return ville;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(final String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(final String lng) {
        this.lng = lng;
    }
}
