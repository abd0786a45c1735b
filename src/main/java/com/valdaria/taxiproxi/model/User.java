package com.valdaria.taxiproxi.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The signed-in user, passenger or driver, as returned in "result" by connect, inscrit and the
 * *-modifier services. It is stored as JSON in the pref "user_info" and read back with Gson, so
 * every key below is both read and written.
 */
public class User {

    @Expose
    @SerializedName("id")
    private String id;

    /**
     * Fields initialised to "" keep that value on a new User or when the JSON lacks the key. Their
     * getters also map a JSON null back to "", because callers call equals on them.
     */
    @Expose
    @SerializedName("type")
    private String type = "";

    @Expose
    @SerializedName("username")
    private String username;

    @Expose
    @SerializedName("email")
    private String email;

    @Expose
    @SerializedName("tel")
    private String tel;

    @Expose
    @SerializedName("prenom")
    private String prenom;

    @Expose
    @SerializedName("nom")
    private String nom;

    @Expose
    @SerializedName("ville")
    private String ville;

    @Expose
    @SerializedName("pays")
    private String pays;

    @Expose
    @SerializedName("avatar")
    private String avatar;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("logo")
    private String logo;

    /**
     * The car brand, i.e. the Logo value the app sends under the request key "logo".
     */
    @Expose
    @SerializedName("marque")
    private String marque;

    /**
     * Sent as "desc_license" by the register and profile forms; "licence" is read too.
     */
    @Expose
    @SerializedName(value = "desc_license", alternate = {"licence"})
    private String licence;

    @Expose
    @SerializedName("desc_vehicule")
    private String descVehicule = "";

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
    @SerializedName("desc_paiement")
    private String descPaiement;

    @Expose
    @SerializedName("service")
    private String service = "";

    @Expose
    @SerializedName("abonnement")
    private String abonnement;

    @Expose
    @SerializedName("aboon")
    private String aboon = "";

    @Expose
    @SerializedName("travel")
    private String travel;

    @Expose
    @SerializedName("booking")
    private String booking;

    public User() {
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type == null ? "" : type;
    }

    public String getUsername() {
        return username;
    }

    public String getEmail() {
        return email;
    }

    public String getTel() {
        return tel;
    }

    public String getPrenom() {
        return prenom;
    }

    public String getNom() {
        return nom;
    }

    public String getVille() {
        return ville;
    }

    public String getPays() {
        return pays;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getName() {
        return name;
    }

    public String getLogo() {
        return logo;
    }

    public String getMarque() {
        return marque;
    }

    public String getLicence() {
        return licence;
    }

    public String getDescVehicule() {
        return descVehicule == null ? "" : descVehicule;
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

    public String getDescPaiement() {
        return descPaiement;
    }

    public String getService() {
        return service == null ? "" : service;
    }

    public void setService(final String service) {
        this.service = service;
    }

    public String getAbonnement() {
        return abonnement;
    }

    public String getAboon() {
        return aboon == null ? "" : aboon;
    }

    public String getTravel() {
        return travel;
    }

    public String getBooking() {
        return booking;
    }
}
