/*
 * Hosts a passenger or driver session in one activity. It restores the user from preferences and
 * sets the role flag in Data, then builds a role-specific drawer and swaps fragments in the frame
 * container. Location updates from LocationHelper are reverse-geocoded and passed to one
 * registered listener. Server calls for call tracking, logout and driver status go through
 * WSRequestsManager and toggle a progress overlay. Permission and activity results are routed
 * between LocationHelper, EasyImage and registered listeners. In onCreate the user must be
 * restored before the role flag is set, because the drawer setup and the first item selection both
 * read that flag.
 */
package com.valdaria.taxiproxi.ui.activities;

import android.Manifest;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NotificationCompat;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.valdaria.taxiproxi.R;
import com.valdaria.taxiproxi.adapter.DrawerAdapter;
import com.valdaria.taxiproxi.app.TaxiProxi;
import com.valdaria.taxiproxi.data.Data;
import com.valdaria.taxiproxi.events.NotificationEvent;
import com.valdaria.taxiproxi.model.Address;
import com.valdaria.taxiproxi.model.DrawerItem;
import com.valdaria.taxiproxi.model.Taxi;
import com.valdaria.taxiproxi.model.User;
import com.valdaria.taxiproxi.ui.fragment.BaseFragment;
import com.valdaria.taxiproxi.ui.fragment.DriverMapFragment;
import com.valdaria.taxiproxi.ui.fragment.DriverReservationsFragment;
import com.valdaria.taxiproxi.ui.fragment.ListAddressesFragment;
import com.valdaria.taxiproxi.ui.fragment.PassengerMapFragment;
import com.valdaria.taxiproxi.ui.fragment.PassengerReservationsFragment;
import com.valdaria.taxiproxi.ui.fragment.PassengerTaxisFragment;
import com.valdaria.taxiproxi.ui.fragment.ProfileFragment;
import com.valdaria.taxiproxi.ui.fragment.SubscriptionFragment;
import com.valdaria.taxiproxi.ui.widget.FullDrawerLayout;
import com.valdaria.taxiproxi.utils.DebugLog;
import com.valdaria.taxiproxi.utils.LocationHelper;
import com.valdaria.taxiproxi.utils.Prefs;
import com.valdaria.taxiproxi.utils.Utils;
import com.valdaria.taxiproxi.utils.WSRequestsManager;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import org.apmem.tools.layouts.FlowLayout;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import pl.aprilapps.easyphotopicker.DefaultCallback;
import pl.aprilapps.easyphotopicker.EasyImage;

/**
 * Drawer clicks arrive through DrawerAdapter.OnClickListener. Geocoded addresses and raw fixes
 * arrive through the two LocationHelper listener interfaces. Fragments reach back into this
 * activity for navigation, the progress overlay, the current user and the shared callbacks below.
 */
public class MainActivity extends AppCompatActivity implements DrawerAdapter.OnClickListener, LocationHelper.OnAddressUpdateListener,
        LocationHelper.OnLocationUpdateListener {

    @BindView(R.id.frame_container)
    FrameLayout frameContainer;
    @BindView(R.id.imageview_menu)
    ImageView imageviewMenu;
    @BindView(R.id.textview_title)
    TextView textviewTitle;
    @BindView(R.id.imageView_back)
    ImageView imageViewBack;
    @BindView(R.id.appBarLayout1)
    AppBarLayout appBarLayout1;
    @BindView(R.id.left_drawer)
    RecyclerView leftDrawer;
    /**
     * Stays null until activateGeoLocation passes the Play services check. It is then taken from
     * LocationHelper's static accessor rather than built here.
     */
    public GoogleApiClient mGoogleApiClient;
    @BindView(R.id.imageView_user_pic)
    ImageView imageViewUserPic;
    @BindView(R.id.textView_username)
    TextView textViewUsername;
    @BindView(R.id.textView_phone)
    TextView textViewPhone;
    @BindView(R.id.textView_share)
    TextView textViewShare;
    @BindView(R.id.layout_drawer)
    LinearLayout layoutDrawer;
    @BindView(R.id.drawer_layout)
    FullDrawerLayout drawerLayout;
    @BindView(R.id.progress)
    ProgressBar progress;
    @BindView(R.id.layoutProgress)
    RelativeLayout layoutProgress;
    @BindView(R.id.textView_logout)
    TextView textViewLogout;
    /**
     * Static, so every instance of this activity shares one counter for the life of the process.
     * It starts at 0, so the first getID call returns 1.
     */
    static final AtomicInteger c = new AtomicInteger(0);
    @BindView(R.id.imageView_logo)
    ImageView imageViewLogo;
    @BindView(R.id.textView_about)
    TextView textViewAbout;

    /**
     * Request code handed to the Play services error dialog when the failure can be resolved by
     * the user.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 1000;
    private ActionBarDrawerToggle mDrawerToggle;
    private DrawerAdapter adapter;
    private ArrayList<DrawerItem> dataList;
    private LocationHelper locationHelper;
    private TaxiProxi taxiProxiApp;
    /**
     * Holds at most one address listener, and each setOnAddressPredicted call replaces it. While
     * it is null, geocoded addresses are only logged.
     */
    OnAddressPredicted onAddressPredicted;
    private Tracker mTracker;
    private String message;
    /**
     * Passenger destination state shared between fragments. It is reset to null whenever the
     * passenger home entry is selected.
     */
    private Address selectedAddress;
    /**
     * Receives files chosen through EasyImage in onActivityResult. Like the address listener, only
     * the last one registered is kept.
     */
    private OnImagePicked onImagePicked;


    /**
     * Order matters here. The role flag in Data must be set before setupMenuDrawer and
     * checkNotifExtras, since both branch on isPassenger. taxiProxiApp must be assigned before
     * startAppService and before any later cancelNotification call uses it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        checkLocationHelper();
        // With no saved user_info the field keeps its default empty User.
        if (Prefs.getPref("user_info", MainActivity.this) != null) {
            user = gson.fromJson(Prefs.getPref("user_info", MainActivity.this), User.class);
        }
        taxiProxiApp = ((TaxiProxi) getApplication());

        mTracker = taxiProxiApp.getDefaultTracker();
        // The role comes from the stored user type. Only the exact value "PASSAGER" counts as a
        // passenger; every other type is treated as a driver.
        Data.getInstance().setIsPassenger(user.getType().equals("PASSAGER"));
        initUserInfos();

        // Only drivers start the application's background sync.
        if (!user.getType().equals("PASSAGER")) {
            startAppService();
        }

        setupMenuDrawer();
        // Chooses the first fragment from the launch intent's extras, so the drawer is already
        // built by the time selectItem runs.
        checkNotifExtras(getIntent());
        getSupportFragmentManager().addOnBackStackChangedListener(getListener());
    }

    /**
     * Starts up to three independent Glide loads into the drawer header: the settings logo, the
     * user's avatar and, for drivers, the user's logo. Each load completes on its own, so
     * whichever finishes last decides what imageViewUserPic shows. The settings logo is drawn with
     * square corners into both the header picture and imageViewLogo. The other two are drawn as
     * circles in the header picture only.
     */
    public void initUserInfos() {
        // The converted 300 is used as both width and height of each SimpleTarget, so every bitmap
        // is requested at the same square size.
        int w = (int) Utils.convertPixelsToDp(300, this);
        if (!TextUtils.isEmpty(Data.getInstance().getSettings().getTpLogo()))
            Glide.with(this).load(Data.getInstance().getSettings().getTpLogo()).asBitmap().skipMemoryCache(true).into(new SimpleTarget<Bitmap>(w, w) {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                    if (resource != null) {
                        RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(getResources(), resource);
                        circularBitmapDrawable.setCircular(false);
                        imageViewUserPic.setImageDrawable(circularBitmapDrawable);
                        imageViewLogo.setImageDrawable(circularBitmapDrawable);
                    }
                }
            });
        // The full name is built as capitalized first name, a space, then capitalized last name.
        // The phone line shows the username field.
        textViewUsername.setText(Utils.capitalize(user.getPrenom()) + " " + Utils.capitalize(user.getNom()));
        textViewPhone.setText(user.getUsername());
        if (!TextUtils.isEmpty(user.getAvatar()))
            Glide.with(this).load(user.getAvatar()).asBitmap().skipMemoryCache(true).into(new SimpleTarget<Bitmap>(w, w) {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                    if (resource != null) {
                        RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(getResources(), resource);
                        circularBitmapDrawable.setCircular(true);
                        imageViewUserPic.setImageDrawable(circularBitmapDrawable);
                    }
                }
            });
        if (!user.getType().equals("PASSAGER")) {
            String logo = user.getLogo();
            if (!TextUtils.isEmpty(logo)) {
                // A logo value without "http" in it is treated as a relative path and prefixed
                // with the service's base address. A value that already holds a full URL is loaded
                // unchanged.
                if (!logo.contains("http"))
                    logo = "https://www.app-service.example/" + logo;
                Glide.with(this).load(logo).asBitmap().skipMemoryCache(true).into(new SimpleTarget<Bitmap>(w, w) {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                        if (resource != null) {
                            RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(getResources(), resource);
                            circularBitmapDrawable.setCircular(true);
                            imageViewUserPic.setImageDrawable(circularBitmapDrawable);
                        }
                    }
                });
            }
        }
    }

    /**
     * Does nothing while location is disabled. On the first call it creates the helper through
     * activateGeoLocation. Once a helper exists, it only restarts location updates on it.
     */
    private void checkLocationHelper() {
        if (LocationHelper.isLocationEnabled(this, true)) {
            if (locationHelper == null)
                activateGeoLocation();
            else
                locationHelper.startLocationUpdate(MainActivity.this, MainActivity.this);
        }
    }

    /**
     * The helper is created and updates started only after Play services is confirmed available.
     * Otherwise locationHelper and mGoogleApiClient stay null.
     */
    public void activateGeoLocation() {
        if (checkPlayServices()) {
            locationHelper = LocationHelper.with(MainActivity.this);
            locationHelper.startLocationUpdate(MainActivity.this, MainActivity.this);
            mGoogleApiClient = LocationHelper.getGoogleApiClient();
        }

    }

    /**
     * Returns true only for ConnectionResult.SUCCESS. A user-recoverable failure shows Google's
     * resolution dialog. Any other failure finishes this activity. Both failure paths return
     * false, so geolocation is not started.
     */
    public boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, this,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                finish();
            }
            return false;
        }
        return true;
    }

    /**
     * Posting to the UI thread lets the network response callbacks call this from whatever thread
     * they run on.
     */
    public void showProgress(final boolean show) {
        // Update the view on the UI thread
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                layoutProgress.setVisibility(show ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Pass any configuration change to the drawer toggle
        if (mDrawerToggle != null)
            mDrawerToggle.onConfigurationChanged(newConfig);
    }

    /**
     * On every back-stack change this hides the keyboard and calls onFragResume on the fragment
     * now in the container. Every fragment placed in frame_container must therefore extend
     * BaseFragment, or the cast fails. When the stack becomes empty it undoes what addFragment did
     * for back-stack entries: the drawer is unlocked and the back arrow is swapped for the menu
     * icon.
     */
    private FragmentManager.OnBackStackChangedListener getListener() {
        return new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {

                FragmentManager manager = getSupportFragmentManager();

                if (manager != null) {
                    Utils.hideSoftKeyboard(MainActivity.this);
                    if (manager.getBackStackEntryCount() >= 0) {
                        BaseFragment currentFragment = (BaseFragment) manager.findFragmentById(R.id.frame_container);
                        if (currentFragment != null)
                            currentFragment.onFragResume();
                    }
                    if (manager.getBackStackEntryCount() == 0) {
                        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                        imageViewBack.setVisibility(View.GONE);
                        imageviewMenu.setVisibility(View.VISIBLE);
                    }
                }
            }
        };
    }

    /**
     * Builds five entries for each role. Their order must match the position cases in selectItem:
     * home, reservations, then either taxis and favourite addresses for passengers or subscription
     * and rates for drivers, then contact.
     */
    public void setupMenuDrawer() {
        dataList = new ArrayList<>();
        if (Data.getInstance().isPassenger()) {

            dataList.add(new DrawerItem(getString(R.string.menu_home), getResources().getDrawable(R.drawable.item1_icon)));
            dataList.add(new DrawerItem(getString(R.string.menu_my_reservations), getResources().getDrawable(R.drawable.item2_icon)));
            dataList.add(new DrawerItem(getString(R.string.menu_list_taxis), getResources().getDrawable(R.drawable.item3_icon)));
            dataList.add(new DrawerItem(getString(R.string.menu_favourite_addresses), getResources().getDrawable(R.drawable.item4_icon)));
            dataList.add(new DrawerItem(getString(R.string.menu_contact), getResources().getDrawable(R.drawable.item6_icon)));
        } else {
            dataList.add(new DrawerItem(getString(R.string.menu_home), getResources().getDrawable(R.drawable.item1_icon)));
            dataList.add(new DrawerItem(getString(R.string.menu_my_reservations), getResources().getDrawable(R.drawable.item2_icon_driver)));
            dataList.add(new DrawerItem(getString(R.string.menu_subscription), getResources().getDrawable(R.drawable.item3_icon_driver)));
            dataList.add(new DrawerItem(getString(R.string.menu_rates), getResources().getDrawable(R.drawable.item4_icon_driver)));
            dataList.add(new DrawerItem(getString(R.string.menu_contact), getResources().getDrawable(R.drawable.item6_icon)));
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        leftDrawer.setLayoutManager(layoutManager);

        // Marks the first entry as checked, matching the selectItem(0) that checkNotifExtras
        // usually performs at start-up.
        dataList.get(0).setChecked(true);

        adapter = new DrawerAdapter(this, dataList, R.layout.drawer_item);
        adapter.setOnClickListener(this);
        leftDrawer.setAdapter(adapter);

        drawerLayout.setDrawerListener(mDrawerToggle);
        drawerLayout.setScrimColor(getResources().getColor(R.color.black_tr));
        // Only the opened event is used. It hides the soft keyboard so it does not stay over the
        // open menu.
        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                Utils.hideSoftKeyboard(MainActivity.this);
            }

            @Override
            public void onDrawerClosed(View drawerView) {

            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });
    }

    /**
     * Adds the fragment on top of whatever is already in the container rather than replacing it.
     * With add_to_back_stack the drawer is locked closed and a back arrow is shown, which the
     * back-stack listener reverses once the stack empties. Without it the drawer is unlocked and
     * the menu icon is shown. commitAllowingStateLoss lets the commit run even after the activity
     * state has been saved, at the cost of the transaction not being restored with that state.
     */
    public void addFragment(Fragment fragment, String title, boolean add_to_back_stack) {
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        transaction.add(R.id.frame_container, fragment);
        if (add_to_back_stack) {
            transaction.addToBackStack("");
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            imageviewMenu.setVisibility(View.GONE);
            imageViewBack.setVisibility(View.VISIBLE);
        } else {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            imageviewMenu.setVisibility(View.VISIBLE);
            imageViewBack.setVisibility(View.GONE);
        }
        setupToolbarTitle(title);
        drawerLayout.closeDrawer(GravityCompat.START);
        transaction.commitAllowingStateLoss();
    }

    public void setupToolbarTitle(String title) {
        textviewTitle.setText(title);
    }

    /**
     * Called by DrawerAdapter with the tapped row's position. The drawer is closed before
     * navigating.
     */
    @Override
    public void onClick(int position) {
        drawerLayout.closeDrawer(GravityCompat.START);
        selectItem(position);
    }

    /**
     * Last driver menu position shown, or -1 for none. It lets the driver home entry skip adding a
     * second map: tapping home at position 0 twice adds DriverMapFragment only once. The profile
     * header and notification entry overwrite it, and the contact entry leaves it unchanged.
     */
    private int currentPostion = -1;

    /**
     * Positions follow the order built in setupMenuDrawer. Both roles send position 4 to the mail
     * composer instead of adding a fragment. Only the driver branch reads or updates
     * currentPostion, so passenger taps always add a new fragment, even for the screen already
     * shown.
     */
    public void selectItem(int position) {
        if (!Data.getInstance().isPassenger()) {
            switch (position) {
                case 0:
                    if (currentPostion != 0)
                        addFragment(DriverMapFragment.newInstance("", getString(R.string.menu_home)), getString(R.string.menu_home), false);
                    currentPostion = position;
                    break;
                case 1:

                    addFragment(DriverReservationsFragment.newInstance(0, getString(R.string.menu_my_reservations)), getString(R.string.menu_my_reservations), false);
                    currentPostion = position;
                    break;
                case 2:
                    // Subscription and rates both reuse SubscriptionFragment as a page viewer.
                    // Each is given a portal URL whose id_taxi query is the current user's id.
                    addFragment(SubscriptionFragment.newInstance("http://www.app-portal.example/abonnement/payer.php?id_taxi=" + getCurrentUser().getId(), getString(R.string.title_subscription)), getString(R.string.title_subscription), false);
                    currentPostion = position;
                    break;
                case 3:
                    addFragment(SubscriptionFragment.newInstance("http://www.app-portal.example/lesavis/avis.php?id_taxi=" + getCurrentUser().getId(), getString(R.string.menu_rates)), getString(R.string.menu_rates), false);
                    currentPostion = position;
                    break;
                case 4:
                    sendEmail("", "", "");
                    break;
            }
        } else {
            switch (position) {
                case 0:
                    // Opening the passenger home clears any previously selected address, so the
                    // new map starts without one.
                    setSelectedAddress(null);
                    addFragment(PassengerMapFragment.newInstance("", getString(R.string.menu_home)), getString(R.string.menu_home), false);
                    break;
                case 1:

                    addFragment(PassengerReservationsFragment.newInstance("", getString(R.string.menu_my_reservations)), getString(R.string.menu_my_reservations), false);
                    break;
                case 2:
                    addFragment(PassengerTaxisFragment.newInstance("", getString(R.string.menu_list_taxis)), getString(R.string.menu_list_taxis), false);
                    break;
                case 3:
                    addFragment(ListAddressesFragment.newInstance("", getString(R.string.menu_favourite_addresses)), getString(R.string.menu_favourite_addresses), false);
                    break;
                case 4:
                    sendEmail("", "", "");
                    break;
            }
        }
    }

    /**
     * Shows a non-cancelable taxi detail dialog, so it closes only through the close icon or after
     * the call button is used. Feature rows, language flags, payment icons, the logo and a dial
     * action are filled in from the Taxi.
     */
    public void showDriverDetailDialog(final Taxi taxi) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_driver_detail);

        TextView textViewTaxiName = (TextView) dialog.findViewById(R.id.textView_taxi_name);
        TextView textViewDriverName = (TextView) dialog.findViewById(R.id.textView_driver_name);
        TextView textviewRate = (TextView) dialog.findViewById(R.id.textview_rate);
        TextView textViewDriverPhone = (TextView) dialog.findViewById(R.id.textView_driver_phone);
        LinearLayout linearLayoutLanguages = (LinearLayout) dialog.findViewById(R.id.linearLayout_languages);
        LinearLayout linearlayoutSbb = (LinearLayout) dialog.findViewById(R.id.linearlayout_sbb);
        LinearLayout linearlayoutCpam = (LinearLayout) dialog.findViewById(R.id.linearlayout_cpam);
        LinearLayout linearlayoutPets = (LinearLayout) dialog.findViewById(R.id.linearlayout_pets);
        FlowLayout flowLayoutLanguages = (FlowLayout) dialog.findViewById(R.id.flowLayout_languages);
        TextView textViewPlacesCount = (TextView) dialog.findViewById(R.id.textView_places_count);

        // Each of the three feature rows is visible only when its flag is exactly "1". Any other
        // value, including "0", hides it.
        linearlayoutCpam.setVisibility(taxi.getDescSs().equals("1") ? View.VISIBLE : View.GONE);
        linearlayoutSbb.setVisibility(taxi.getDescSbb().equals("1") ? View.VISIBLE : View.GONE);
        linearlayoutPets.setVisibility(taxi.getDescAnimaux().equals("1") ? View.VISIBLE : View.GONE);

        // The seat count is prefixed with "x", so a value of 4 is shown as "x4".
        textViewPlacesCount.setText("x" + taxi.getDescPlace());

        textviewRate.setText(taxi.getRating());
        if (!TextUtils.isEmpty(taxi.getDescLangue())) {
            // Language codes are separated by "|". For example, "L-FR|L-EN" yields two flag images
            // in the flow layout.
            String[] languages = taxi.getDescLangue().split("\\|");
            if (languages.length > 0) {
                for (int i = 0; i < languages.length; i++) {
                    ImageView imageView = new ImageView(this);
                    FlowLayout.LayoutParams param = new FlowLayout.LayoutParams(
                            FlowLayout.LayoutParams.WRAP_CONTENT,
                            FlowLayout.LayoutParams.WRAP_CONTENT);
                    // Each flag after layout gets a 5-pixel left margin, which spaces the flags
                    // apart.
                    param.setMargins(5, 0, 0, 0);
                    imageView.setLayoutParams(param);

                    int drawable = 0;
                    switch (languages[i]) {
                        case "L-FR":
                            drawable = R.drawable.fr;
                            break;
                        case "L-EN":
                            drawable = R.drawable.en;
                            break;
                        case "L-IT":
                            drawable = R.drawable.it;
                            break;
                        case "L-ES":
                            drawable = R.drawable.es;
                            break;
                        case "L-DK":
                            drawable = R.drawable.dk;
                            break;
                        case "L-DE":
                            drawable = R.drawable.de;
                            break;
                        case "L-SW":
                            drawable = R.drawable.sw;
                            break;
                        case "L-NL":
                            drawable = R.drawable.nl;
                            break;
                        case "L-AR":
                            drawable = R.drawable.ar;
                            break;
                        default:
                            break;

                    }
                    // An unrecognised code hides the whole languages row, while an ImageView
                    // without background is still added. For example, "L-FR|L-XX" adds a French
                    // flag but leaves the row hidden.
                    if (drawable != 0)
                        imageView.setBackgroundDrawable(getResources().getDrawable(drawable));
                    else
                        linearLayoutLanguages.setVisibility(View.GONE);
                    flowLayoutLanguages.addView(imageView);
                }
            }
        }
        ImageView imageViewCrediCard = (ImageView) dialog.findViewById(R.id.imageview_credit_card);
        ImageView imageViewCheque = (ImageView) dialog.findViewById(R.id.imageView_cheque);
        ImageView imageviewEspece = (ImageView) dialog.findViewById(R.id.imageview_espece);
        // Payment methods are matched as substrings. For example, "CB|ES" shows the card and cash
        // icons and hides the cheque icon. An empty value leaves all three at their layout
        // visibility.
        if (!TextUtils.isEmpty(taxi.getDescPaiement())) {
            imageViewCheque.setVisibility(taxi.getDescPaiement().contains("CH") ? View.VISIBLE : View.GONE);
            imageViewCrediCard.setVisibility(taxi.getDescPaiement().contains("CB") ? View.VISIBLE : View.GONE);
            imageviewEspece.setVisibility(taxi.getDescPaiement().contains("ES") ? View.VISIBLE : View.GONE);
        }
        textViewTaxiName.setText(taxi.getName());
        textViewDriverName.setText(taxi.getDescVehicule());
        textViewDriverPhone.setText(taxi.getTel());
        RelativeLayout relativeLayoutCall = (RelativeLayout) dialog.findViewById(R.id.relativeLayout_call);
        ImageView imageViewClose = (ImageView) dialog.findViewById(R.id.imageView_close);
        final ImageView imageviewTaxiPic = (ImageView) dialog.findViewById(R.id.imageview_taxi_pic);

        if (!TextUtils.isEmpty(taxi.getLogo())) {
            int w = (int) Utils.convertPixelsToDp(300, this);
            Glide.with(this).load(taxi.getLogo()).asBitmap().skipMemoryCache(true).into(new SimpleTarget<Bitmap>(w, w) {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                    if (resource != null) {
                        RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(getResources(), resource);
                        circularBitmapDrawable.setCircular(true);
                        imageviewTaxiPic.setImageDrawable(circularBitmapDrawable);
                    }
                }
            });
        }
        // ACTION_DIAL only opens the dialer with the number filled in, and the user still places
        // the call. The call is then reported to the server, and the dialog is dismissed.
        relativeLayoutCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent callIntent = new Intent(Intent.ACTION_DIAL);
                callIntent.setData(Uri.parse("tel:" + taxi.getTel()));
                startActivity(callIntent);
                sendCallTracker(taxi.getId(), taxi.getTel());
                dialog.dismiss();
            }
        });
        imageViewClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }

    /**
     * Reports a passenger's call to a taxi as a POST carrying the taxi id and phone number. The
     * last known latitude and longitude are added only when Data has a location. The progress
     * overlay is shown before the request and hidden when any response arrives, and the response
     * itself is only logged.
     */
    public void sendCallTracker(String id, String phoneNumber) {
        showProgress(true);
        WSRequestsManager wsRequestsManager = new WSRequestsManager();
        String[] path = new String[]{"passager-appel.php"};
        HashMap<String, String> headers = new HashMap<>();
        HashMap<String, String> bodyParams = new HashMap<>();
        bodyParams.put("id", id);
        bodyParams.put("tel", phoneNumber);
        if (Data.getInstance().getLocation(this) != null) {
            bodyParams.put("lat", String.valueOf(Data.getInstance().getLocation(this).getLatitude()));
            bodyParams.put("lng", String.valueOf(Data.getInstance().getLocation(this).getLongitude()));
        }

        wsRequestsManager.sendRequest(path, bodyParams, null, WSRequestsManager.POST, headers, new WSRequestsManager.OnRequestResponselistener() {
            @Override
            public void OnRequestResponse(String response) {
                DebugLog.d(response);
                showProgress(false);
            }
        }, this, this);
    }

    /**
     * One ButterKnife handler for the header, toolbar and drawer footer views, dispatched on the
     * clicked view's id.
     */
    @OnClick({R.id.imageView_back, R.id.textView_about, R.id.textView_share, R.id.textView_logout, R.id.linearLayout_header_container, R.id.imageview_menu, R.id.imageView_close_menu})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.imageView_back:
                onBackPressed();
                break;
            case R.id.imageView_close_menu:
                drawerLayout.closeDrawer(GravityCompat.START);
                break;
            case R.id.textView_about:
                drawerLayout.closeDrawer(GravityCompat.START);
                startActivity(new Intent(MainActivity.this, AboutActivity.class));
                break;
            case R.id.textView_share:
                drawerLayout.closeDrawer(GravityCompat.START);
                Utils.openAppRating(this);
                break;
            case R.id.textView_logout:
                logout();
                break;
            case R.id.linearLayout_header_container:
                // Resetting the driver position means a later tap on home adds the map again over
                // the profile screen.
                currentPostion = -1;
                addFragment(ProfileFragment.newInstance("", getString(R.string.title_profile)), getString(R.string.title_profile), false);
                break;
            case R.id.imageview_menu:
                drawerLayout.openDrawer(GravityCompat.START);
                break;
        }
    }

    /**
     * Starts as an empty User until onCreate restores the saved one. getCurrentUser hands out this
     * same instance, so changes made through it are seen by every caller.
     */
    private User user = new User();
    Gson gson = new Gson();

    /**
     * Sends the role-specific disconnect request with the user id. The local session is cleared
     * only when the response parses as JSON. If it does not parse, the progress overlay is hidden
     * and the user stays signed in.
     */
    private void logout() {
        showProgress(true);
        WSRequestsManager wsRequestsManager = new WSRequestsManager();
        String[] path = new String[1];
        path[0] = Data.getInstance().isPassenger() ? "passager-deconnect.php" : "chauffeur-deconnect.php";
        HashMap<String, String> headers = new HashMap<>();
        HashMap<String, String> bodyParams = new HashMap<>();
        bodyParams.put("id", user.getId());

        wsRequestsManager.sendRequest(path, bodyParams, null, WSRequestsManager.POST, headers, new WSRequestsManager.OnRequestResponselistener() {
            @Override
            public void OnRequestResponse(String response) {
                DebugLog.d(response);
                showProgress(false);
                try {
                    // The parsed object is discarded. Parsing only serves as the success test: a
                    // non-JSON reply throws and skips the sign-out.
                    new JSONObject(response);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Notifications are cancelled and the application's check is stopped
                            // before preferences are wiped.
                            cancelNotification(MainActivity.this);
                            // With remember-me on, the saved login, password and player id survive
                            // the full clear of preferences. Without it only the player id survives,
                            // so the next launch opens LoginActivity either way.
                            if (Prefs.getBooleanPref("remmember_me", MainActivity.this, false)) {
                                String pass = Prefs.getPref("USER_PASSWORD_REMMEMBER", MainActivity.this);
                                String login = Prefs.getPref("USER_EMAIL_REMMEMBER", MainActivity.this);
                                String player_id = Prefs.getPref("ONE_SIGNAl_PLAYER_ID", MainActivity.this);
                                Prefs.clear(MainActivity.this);
                                Prefs.setPref("USER_PASSWORD_REMMEMBER", pass, MainActivity.this);
                                Prefs.setPref("USER_EMAIL_REMMEMBER", login, MainActivity.this);
                                Prefs.setPref("ONE_SIGNAl_PLAYER_ID", player_id, MainActivity.this);
                                Prefs.setBooleanPref("remmember_me", true, MainActivity.this);

                            } else {
                                String player_id = Prefs.getPref("ONE_SIGNAl_PLAYER_ID", MainActivity.this);
                                Prefs.clear(MainActivity.this);
                                Prefs.setPref("ONE_SIGNAl_PLAYER_ID", player_id, MainActivity.this);
                            }
                            // finishAffinity closes every activity in this task, so Back from the
                            // login screen cannot return into the signed-out session.
                            startActivity(new Intent(MainActivity.this, LoginActivity.class));
                            finishAffinity();

                        }
                    });
                } catch (JSONException e) {
                    showProgress(false);
                    e.printStackTrace();
                }
            }
        }, this, this);
    }

    /**
     * Cancels every notification this app has posted and stops the application's check.
     * taxiProxiApp must already be set by onCreate.
     */
    void cancelNotification(Context ctx) {
        String ns = Context.NOTIFICATION_SERVICE;
        NotificationManager nMgr = (NotificationManager) ctx.getSystemService(ns);
        nMgr.cancelAll();
        taxiProxiApp.stopCheck();
    }


    /**
     * Reached when notifyNews' CLEAR_TOP | SINGLE_TOP intent targets a running instance. Its
     * extras are checked the same way as at launch.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        checkNotifExtras(intent);
    }

    /**
     * An intent whose open_reservations extra is true opens driver reservations with argument 1
     * and records position 1. Any other intent, with or without extras, falls back to the home
     * entry for the current role.
     */
    private void checkNotifExtras(Intent intent) {
        DebugLog.d("checkNotifExtras" + intent.getExtras());
        Bundle extras = intent.getExtras();
        if (extras != null) {
            DebugLog.d("checkNotifExtras");
            boolean isNotif = extras.getBoolean("open_reservations", false);
            if (isNotif) {
                // The title here is a fixed string rather than the menu_my_reservations resource
                // used by the drawer.
                addFragment(DriverReservationsFragment.newInstance(1, "Mes réservations"), "Mes réservations", false);
                currentPostion = 1;
            } else
                selectItem(0);
        } else
            selectItem(0);
    }

    /**
     * The location string passed in is ignored; only latLng is reverse-geocoded, asking for at
     * most one result in the device locale. Just the first address line is forwarded to the
     * registered listener. An empty result, or an IOException from the geocoder, leaves the
     * listener uncalled. getFromLocation blocks, and it runs on whichever thread LocationHelper
     * invokes this on.
     */
    @Override
    public void OnAddressUpdated(String location, LatLng latLng) {
        Geocoder geocoder = new Geocoder(this, Locale.getDefault());
        try {
            List<android.location.Address> addresses = geocoder.getFromLocation(latLng.latitude, latLng.longitude, 1);
            if (addresses.size() > 0) {
                String address = addresses.get(0).getAddressLine(0);
                String city = addresses.get(0).getLocality();
                String state = addresses.get(0).getAdminArea();
                String country = addresses.get(0).getCountryName();
                String zipCode = addresses.get(0).getPostalCode();
                String knownName = addresses.get(0).getFeatureName();
                DebugLog.d(address);
                if (onAddressPredicted != null)
                    onAddressPredicted.OnAddress(address, latLng);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Raw fixes are not acted on here. Code that needs the position reads it from
     * Data.getLocation.
     */
    @Override
    public void OnLocationUpdated(Location location) {
    }

    public void setOnAddressPredicted(OnAddressPredicted onAddressPredicted) {
        this.onAddressPredicted = onAddressPredicted;
    }

    /**
     * Implemented by the screen that wants the geocoded address line together with the coordinates
     * it came from.
     */
    public interface OnAddressPredicted {
        void OnAddress(String address, LatLng latLng);
    }

    /**
     * Sends the driver's availability with the current coordinates and the user id. The id is read
     * fresh from the stored user_info rather than from the in-memory user. Without a known
     * location no request is sent and the overlay is simply hidden.
     */
    public void getDriverStatus(final String disponibility) {
        if (Data.getInstance().getLocation(this) != null) {
            WSRequestsManager wsRequestsManager = new WSRequestsManager();
            String[] path = new String[]{"chauffeur-etat.php"};
            HashMap<String, String> headers = new HashMap<>();
            HashMap<String, String> queryParams = new HashMap<>();
            queryParams.put("service", disponibility);
            queryParams.put("lat", String.valueOf(Data.getInstance().getLocation(this).getLatitude()));
            queryParams.put("lng", String.valueOf(Data.getInstance().getLocation(this).getLongitude()));
            queryParams.put("id", new Gson().fromJson(Prefs.getPref("user_info", getApplicationContext()), User.class).getId());
            wsRequestsManager.sendRequest(path, queryParams, null, WSRequestsManager.POST, headers, new WSRequestsManager.OnRequestResponselistener() {
                @Override
                public void OnRequestResponse(String response) {
                    DebugLog.d(response);
                    // Any response, even one that is not JSON, records the new availability on the
                    // current user and saves it to preferences before parsing begins.
                    getCurrentUser().setService(disponibility);
                    Prefs.setPref("user_info", gson.toJson(getCurrentUser()), MainActivity.this);
                    DebugLog.d(Prefs.getPref("user_info", MainActivity.this));
                    showProgress(false);
                    try {
                        JSONObject respObject = new JSONObject(response);
                        if (respObject.has("result")) {
                            JSONObject result = respObject.optJSONObject("result");
                            if (result != null) {
                                // JSONObject.optString returns an empty string for a missing key.
                                // A reply without reservations_nbr therefore stores and posts ""
                                // as the count.
                                String reservationNbr = result.optString("reservations_nbr") != null ? result.optString("reservations_nbr") : "";
                                String booking = result.optString("booking") != null ? result.optString("booking") : "";
                                String travel = result.optString("travel") != null ? result.optString("travel") : "";
                                String reservationNotification = result.optString("reservations_notification") != null ? result.optString("reservations_notification") : "";
                                Data.getInstance().setReservationNbr(reservationNbr);
                                // Subscribers to NotificationEvent on the default EventBus get the
                                // four counters from every successful status reply.
                                EventBus.getDefault().post(new NotificationEvent(reservationNbr, booking, travel, reservationNotification));
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, this, null);
        } else {
            showProgress(false);
        }
    }

    /**
     * Delegates to the application object. onCreate calls it only for drivers.
     */
    public void startAppService() {
        taxiProxiApp.startSync();
    }

    public Tracker getMTracker() {
        return mTracker;
    }

    /**
     * Builds a plain-text ACTION_SEND to the support address from settings. If a matching
     * activity's package ends in ".gm" or its name contains "gmail", the intent is pinned to it;
     * when several match, the last one in the list wins. With no match the intent stays implicit
     * and the system chooses a handler. The drawer menu always passes empty recipient, subject and
     * body, so only the settings address is used.
     */
    private void sendEmail(String email_to, String title, String email_content) {
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("text/plain");

        PackageManager pm = getPackageManager();
        List<ResolveInfo> matches = pm.queryIntentActivities(emailIntent, 0);
        ResolveInfo best = null;
        for (final ResolveInfo info : matches)
            if (info.activityInfo.packageName.endsWith(".gm") || info.activityInfo.name.toLowerCase().contains("gmail"))
                best = info;
        if (best != null)
            emailIntent.setClassName(best.activityInfo.packageName, best.activityInfo.name);
        String[] strTo = {Data.getInstance().getSettings().getTpEmail()};
        emailIntent.putExtra(Intent.EXTRA_EMAIL, strTo);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, title);
        emailIntent.putExtra(Intent.EXTRA_TEXT, email_content);
        startActivity(emailIntent);
        drawerLayout.closeDrawer(GravityCompat.START);
    }

    public User getCurrentUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public void setSelectedAddress(Address selectedAddress) {
        this.selectedAddress = selectedAddress;
    }

    public Address getSelectedAddress() {
        return selectedAddress;
    }

    /**
     * Lets one fragment receive permission results whose request codes this activity does not
     * handle itself.
     */
    public interface OnRequestPermissionsResultListener {
        void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    }

    /**
     * Only one listener is kept, and each setter call replaces the previous one.
     */
    OnRequestPermissionsResultListener onRequestPermissionsResult;

    public void setOnRequestPermissionsResultListener(OnRequestPermissionsResultListener onRequestPermissionsResult) {
        this.onRequestPermissionsResult = onRequestPermissionsResult;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Request code 123 belongs to LocationHelper, unless the image picker asked for the camera
        // with it. The picker's camera (123) and gallery (512) requests open EasyImage once
        // granted, as in RegisterActivity; the file then reaches onImagePicked through
        // onActivityResult. Other codes go to the single registered listener, and only when none
        // is set to the default handling.
        if (requestCode == LocationHelper.REQUEST_ACCESS_LOCATION && !Arrays.asList(permissions).contains(Manifest.permission.CAMERA))
            LocationHelper.with(this).onRequestPermissionsResult(grantResults);
        else if (requestCode == 123) {
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                EasyImage.openCamera(this, 123);
        } else if (requestCode == 512) {
            // The gallery request expects exactly two results, both granted. Any other length, or
            // a single denial, leaves the gallery closed.
            if (grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED)
                EasyImage.openGallery(this, 512);
        } else if (onRequestPermissionsResult != null)
            onRequestPermissionsResult.onRequestPermissionsResult(requestCode, permissions, grantResults);
        else
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Replaces any previously registered picker listener. Only the latest receives picked files.
     */
    public void setOnImagePicked(OnImagePicked onImagePicked) {
        this.onImagePicked = onImagePicked;
    }

    /**
     * The contract for screens that start the image picker through this activity. Picked files
     * arrive through onImagePicked.
     */
    public interface OnImagePicked {
        void onImagePicked(File imageFile);

        void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are skipped; every other result is handed to EasyImage, and a picker
        // error is shown as the generic error.
        if (resultCode != RESULT_CANCELED) {
            EasyImage.handleActivityResult(requestCode, resultCode, data, this, new DefaultCallback() {
                @Override
                public void onImagePickerError(Exception e, EasyImage.ImageSource source, int type) {
                    Utils.showAlert(getString(R.string.error), MainActivity.this, null);
                }

                @Override
                public void onImagePicked(File imageFile, EasyImage.ImageSource source, int type) {
                    // A picked file is dropped silently if no listener is registered.
                    DebugLog.d(imageFile.getPath());
                    if (onImagePicked != null)
                        onImagePicked.onImagePicked(imageFile);
                }
            });

        }
    }

    /**
     * Posts a new-reservation notification that reopens this activity with open_reservations set.
     * CLEAR_TOP | SINGLE_TOP brings an existing instance forward and delivers the intent to
     * onNewIntent, which then opens the reservations list. All earlier notifications are cancelled
     * first, so only the newest one shows. Any exception while building or posting is only
     * printed.
     */
    public void notifyNews() {
        try {
            String ns = Context.NOTIFICATION_SERVICE;
            NotificationManager notificationManager = (NotificationManager) getSystemService(ns);
            Intent notificationIntent = new Intent(this, MainActivity.class);
            Bundle extras = new Bundle();
            extras.putBoolean("open_reservations", true);
            notificationIntent.putExtras(extras);
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // A fresh request code from getID on each call keeps this PendingIntent separate from
            // earlier ones, so their extras are not shared. FLAG_ONE_SHOT allows it to be sent
            // only once.
            PendingIntent intent = PendingIntent.getActivity(this, getID(), notificationIntent, PendingIntent.FLAG_ONE_SHOT);
            Bitmap bm = BitmapFactory.decodeResource(getResources(), R.mipmap.transparent);
            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(this)
                            .setSmallIcon(R.mipmap.transparent)
                            .setLargeIcon(bm)
                            .setContentTitle(getResources().getString(R.string.app_name))
                            .setContentText(getString(R.string.notificationnewreservations))
                            .setContentIntent(intent);
            Notification notif = mBuilder.build();
            // The notification auto-cancels when tapped, plays the bundled buzzer sound and uses
            // the default vibration.
            notif.flags |= Notification.FLAG_AUTO_CANCEL;
            notif.sound = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.buzzer);
            notif.defaults |= Notification.DEFAULT_VIBRATE;
            notificationManager.cancelAll();
            // A second getID call takes the next counter value. On the first ever call the
            // PendingIntent request code is 1 and the notification id is 2.
            notificationManager.notify(getID(), notif);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Increments the shared static counter atomically, so concurrent callers never receive the
     * same value.
     */
    int getID() {
        return c.incrementAndGet();
    }
}
