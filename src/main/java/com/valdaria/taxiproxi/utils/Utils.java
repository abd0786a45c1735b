package com.valdaria.taxiproxi.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.valdaria.taxiproxi.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Static helpers shared by the activities, fragments and adapters.
 */
public class Utils {

    /**
     * Date sent as "jour", e.g. "2018-03-21".
     */
    public static DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

    /**
     * Date and time as built by getCurrentDateTimeWith15minutes, e.g. "2018-03-21 14:05".
     */
    public static DateFormat formatterDateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);

    public static void hideSoftKeyboard(Activity a) {
        View view = a.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) a.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Shows the message in the app's info dialog. Request callbacks call this from OkHttp
     * threads, so the dialog is always built on the UI thread. onOk, when not null, runs after
     * the user taps OK.
     */
    public static void showAlert(final String message, final Activity a, final Runnable onOk) {
        a.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(a, R.style.MyAlertDialogStyle);
                View dialoglayout = a.getLayoutInflater().inflate(R.layout.dialog_info, null);
                ((TextView) dialoglayout.findViewById(R.id.textView_message)).setText(message);
                alertDialogBuilder.setCancelable(false);
                alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        if (onOk != null) {
                            onOk.run();
                        }
                    }
                });
                alertDialogBuilder.setView(dialoglayout);

                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
                alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.background_light);
            }
        });
    }

    public static float convertPixelsToDp(float px, Context c) {
        return px / (c.getResources().getDisplayMetrics().densityDpi / 160f);
    }

    /**
     * Upper-cases the first letter. Null gives "".
     */
    public static String capitalize(String s) {
        if (TextUtils.isEmpty(s)) {
            return "";
        }
        return s.substring(0, 1).toUpperCase() + s.substring(1);
    }

    public static boolean isEmailValid(String s) {
        return Patterns.EMAIL_ADDRESS.matcher(s).matches();
    }

    /**
     * Returns the asset's text, or "" when it cannot be read, which new JSONArray rejects with a
     * JSONException.
     */
    public static String readJSONFromAsset(String fileName, Context c) {
        try {
            InputStream is = c.getAssets().open(fileName);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = is.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            is.close();
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static boolean isNetworkAvailable(Context c) {
        ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Opens the app's store page, in the store app if there is one, else in the browser.
     */
    public static void openAppRating(Context c) {
        try {
            c.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + c.getPackageName())));
        } catch (ActivityNotFoundException e) {
            c.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + c.getPackageName())));
        }
    }

    /**
     * Now, plus 15 minutes when addMinutes is true, in formatterDateTime form.
     */
    public static String getCurrentDateTimeWith15minutes(boolean addMinutes) {
        Calendar calendar = Calendar.getInstance();
        if (addMinutes) {
            calendar.add(Calendar.MINUTE, 15);
        }
        return formatterDateTime.format(calendar.getTime());
    }
}
