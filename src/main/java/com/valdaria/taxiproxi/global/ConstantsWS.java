/*
 * Collects the strings used to talk to the web service: the base host, the PHP script name for
 * each passenger, driver and account call, the request parameter keys, the payment codes and two
 * external page prefixes. HOST ends with a slash, so a relative path such as a script name can be
 * joined to it by plain concatenation, as Reservation.getLogoTaxi does with a logo path. Several
 * keys hold the same string as another constant, so either name yields the identical parameter.
 */
package com.valdaria.taxiproxi.global;

/**
 * All the constants related to the web service.
 */
public class ConstantsWS {
    /**
     * Reservation.getLogoTaxi puts this in front of any logo path that lacks http, so changing it
     * changes every resolved taxi logo address as well.
     */
    public static final String HOST = "https://www.ride-booking.example/";

    /**
     * Script names are relative to HOST, and none starts with a slash because HOST already ends in
     * one.
     */
    public static final String HOST_PREFIX_USER_SIGN_UP = "inscrit.php";
    public static final String HOST_PREFIX_USER_SIGN_IN = "connect.php";
    public static final String HOST_PREFIX_SETTINGS = "setting-general.php";

    public static final String HOST_PREFIX_USER_GET_INFOS = "recuperer-infos.php";

    public static final String HOST_PREFIX_PASSENGER_UPDATE = "passager-modifier.php";
    public static final String HOST_PREFIX_PASSENGER_LOGOUT = "passager-deconnect.php";
    public static final String HOST_PREFIX_PASSENGER_TAXI_PROXIM = "passager-taxis.php";
    public static final String HOST_PREFIX_PASSENGER_RESERVATION_REQUEST = "passager-reservation-ajout.php";
    public static final String HOST_PREFIX_PASSENGER_TAXI_HISTORY = "passager-reservation-historique.php";
    public static final String HOST_PREFIX_PASSENGER_TAXI_FAVOURITE = "passager-taxisfavoris-liste.php";
    public static final String HOST_PREFIX_PASSENGER_TAXI_DELETE_FAV = "passager-taxisfavoris-supprimer.php";
    public static final String HOST_PREFIX_PASSENGER_TAXI_ADD_FAV = "passager-taxisfavoris-ajout.php";
    public static final String HOST_PREFIX_PASSENGER_ADDRESSES = "passager-adresse-liste.php";
    public static final String HOST_PREFIX_PASSENGER_ADD_ADDRESS = "passager-adresse-ajout.php";
    public static final String HOST_PREFIX_PASSENGER_DELETE_ADDRESSES = "passager-adresse-supprimer.php";
    public static final String HOST_PREFIX_PASSENGER_CALL = "passager-appel.php";
    public static final String HOST_PREFIX_PASSENGER_OPINION = "passager-avis.php";
    public static final String HOST_PREFIX_PASSENGER_REPORT = "passager-signal.php";
    public static final String HOST_PREFIX_PASSENGER_CANCEL_RESERVATION = "passager-reservation-annuler.php";

    /**
     * The driver group mirrors the passenger group for update, logout and call, then adds a status
     * script and the reservation scripts.
     */
    public static final String HOST_PREFIX_DRIVER_UPDATE = "chauffeur-modifier.php";
    public static final String HOST_PREFIX_DRIVER_LOGOUT = "chauffeur-deconnect.php";
    public static final String HOST_PREFIX_DRIVER_CALL = "chauffeur-appel.php";
    public static final String HOST_PREFIX_DRIVER_STATUS = "chauffeur-etat.php";
    public static final String HOST_PREFIX_DRIVER_RESERVATIONS = "chauffeur-reservation.php";
    public static final String HOST_PREFIX_DRIVER_ACCEPT = "chauffeur-reservation-confirmer.php";
    public static final String HOST_PREFIX_DRIVER_REJECT = "chauffeur-reservation-annuler.php";
    public static final String HOST_PREFIX_DRIVER_AFFECT = "chauffeur-reservation-affecter.php";

    /**
     * Each string value is the key itself and the Java name is only a label, so PARAM_FIRST_NAME
     * carries prenom and PARAM_PHONE carries tel; renaming a constant is harmless, but changing
     * its value changes the key.
     */
    public static final String PARAM_APP = "a";
    public static final String PARAM_LG = "lg";
    public static final String PARAM_RG = "rg";
    public static final String PARAM_USER_NAME = "username";
    public static final String PARAM_PASSWORD = "password";
    public static final String PARAM_PASSWORD_CONFIRMATION = "repassword";
    public static final String PARAM_PHONE = "tel";
    public static final String PARAM_TYPE = "type";
    public static final String PARAM_EMAIL = "email";
    public static final String PARAM_DEVICE_UUID = "device_uuid";
    public static final String PARAM_DEVICE_VERSION = "device_version";
    public static final String PARAM_DEVICE_MODEL = "device_model";
    public static final String PARAM_DEVICE_ONESIGNAL_ID = "device_onesignal_id";
    public static final String PARAM_LAT = "lat";
    public static final String PARAM_LNG = "lng";
    public static final String PARAM_PRETTY = "pretty";
    public static final String PARAM_LIVE = "live";
    public static final String PARAM_ID = "id";
    public static final String PARAM_FIRST_NAME = "prenom";
    public static final String PARAM_LAST_NAME = "nom";
    public static final String PARAM_COUNTRY = "pays";
    public static final String PARAM_CITY = "ville";
    public static final String PARAM_CP = "cp";
    public static final String PARAM_ADDRESS = "adresse";
    /**
     * This is a different key from PARAM_PASSWORD_CONFIRMATION: that one carries repassword and
     * this one carries motdepasse.
     */
    public static final String PARAM_PASSWORD_CONFIRMATION_UPDATE = "motdepasse";
    public static final String PARAM_RADIUS = "radius";
    /**
     * The address keys below differ only in their suffix, so check the letter after the underscore
     * when choosing one.
     */
    public static final String PARAM_ADDRESS_D = "adress_d";
    public static final String PARAM_ADDRESS_A = "adress_a";
    public static final String PARAM_CITY_D = "ville_d";
    public static final String PARAM_COUNTRY_START = "pays_d";
    public static final String PARAM_POSTAL_CODE = "poste_d";
    public static final String PARAM_DESIGNATION = "designation";
    public static final String PARAM_NOTE = "note";
    public static final String PARAM_DAY = "jour";
    public static final String PARAM_HOUR = "heure";
    public static final String PARAM_MINUTE = "minute";
    public static final String PARAM_SERVICE = "service";
    public static final String PARAM_CATEGORY = "categorie";
    public static final String PARAM_ID_ADDRESS = "id_adresse";
    public static final String PARAM_ID_TAXI = "id_taxi";
    public static final String PARAM_ID_REPORT = "signal";
    public static final String PARAM_ID_REPORT_OTHER = "signal2";
    /**
     * There are four separate opinion keys, and the Java suffix 0 maps to the plain avis key with
     * no digit.
     */
    public static final String PARAM_ID_OPINION_0 = "avis";
    public static final String PARAM_ID_OPINION_1 = "avis1";
    public static final String PARAM_ID_OPINION_2 = "avis2";
    public static final String PARAM_ID_OPINION_3 = "avis3";
    /**
     * id_passager, id_reservation and id_taxi are the same strings as the JSON names of the
     * matching Reservation fields.
     */
    public static final String PARAM_ID_PASSENGER = "id_passager";
    public static final String PARAM_ID_RESERVATION = "id_reservation";
    public static final String PARAM_PASSENGER_FIRSTNAME = "prenom_passager";
    public static final String PARAM_PASSENGER_LASTNAME = "nom_passager";
    public static final String PARAM_PASSENGER_PHONE = "tel_passager";
    public static final String PARAM_PASSENGER_EMAIL = "email_passager";
    /**
     * PARAM_MY_RESERVATIONS and PARAM_DRIVER_RESERVATIONS hold the same string, mesreservations,
     * so both names send one identical parameter.
     */
    public static final String PARAM_NEW_RESERVATIONS = "new";
    public static final String PARAM_MY_RESERVATIONS = "mesreservations";
    public static final String PARAM_DRIVER_RESERVATIONS = "mesreservations";

    /**
     * PARAM_DESC_PLACE equals PARAM_TAXI_PLACES, and PARAM_DESC_SS equals
     * PARAM_TAXI_DESC_SOCIAL_SECURITY. Editing one constant of a pair leaves the other unchanged,
     * and the two would then differ.
     */
    public static final String PARAM_DESC_PLACE = "desc_place";
    public static final String PARAM_DESC_PAIEMENT = "desc_paiement";
    public static final String PARAM_DESC_SS = "desc_ss";
    public static final String PARAM_TAXI_PLACES = "desc_place";
    /**
     * These three payment keys end in the lowercase form of the payment codes below: es for ES, ch
     * for CH and cb for CB.
     */
    public static final String PARAM_TAXI_DESC_PAYMENT_CASH = "desc_paiement_es";
    public static final String PARAM_TAXI_DESC_PAYMENT_CHECK = "desc_paiement_ch";
    public static final String PARAM_TAXI_DESC_PAYMENT_CREDIT_CARD = "desc_paiement_cb";
    public static final String PARAM_TAXI_DESC_SOCIAL_SECURITY = "desc_ss";
    /**
     * desc_animaux and desc_sbb are the same JSON names that Reservation reads into descAnimaux
     * and descSbb.
     */
    public static final String PARAM_TAXI_DESC_PETS = "desc_animaux";
    public static final String PARAM_TAXI_DESC_BABY = "desc_sbb";
    public static final String PARAM_TAXI_NAME = "name";
    public static final String PARAM_TAXI_BRAND = "desc_vehicule";
    public static final String PARAM_TAXI_LICENSE = "desc_license";
    public static final String PARAM_TAXI_LOGO = "logo";

    public static final String PAIEMENT_CASH = "ES";
    public static final String PAIEMENT_CREDIT_CARD = "CB";
    public static final String PAIEMENT_CHECK = "CH";

    /**
     * Both prefixes end with id_taxi=, so the full address is formed by appending a taxi id
     * directly after them.
     */
    public static final String HTTP_WWW_TAXIPROXI_FR_ABONNEMENT_PAYER_PHP_ID_TAXI = "http://www.ride-booking-info.example/abonnement/payer.php?id_taxi=";
    public static final String HTTP_WWW_TAXIPROXI_FR_LESAVIS_AVIS_PHP_ID_TAXI = "http://www.ride-booking-info.example/lesavis/avis.php?id_taxi=";
}
