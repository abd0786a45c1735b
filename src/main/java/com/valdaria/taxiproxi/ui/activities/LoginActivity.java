/*
 * Shows the sign-in screen, fills in remembered credentials, checks the two fields and posts them
 * with device details to the server. On a reply whose "success" is true, it stores the session in
 * preferences and opens MainActivity as the only remaining activity. ButterKnife.bind in onCreate
 * fills the view fields before initViews uses them, and onViewClicked dispatches the login,
 * register, password-reset and back taps. The field message is written by checkFields and read
 * straight after by the login branch. showProgress goes through runOnUiThread, so the overlay
 * update runs on the UI thread whichever thread the request callback arrives on.
 */
package com.valdaria.taxiproxi.ui.activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.AppBarLayout;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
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
import com.valdaria.taxiproxi.data.Data;
import com.valdaria.taxiproxi.utils.DebugLog;
import com.valdaria.taxiproxi.utils.Prefs;
import com.valdaria.taxiproxi.utils.Utils;
import com.valdaria.taxiproxi.utils.WSRequestsManager;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity
{

    /**
     * The fields below are assigned by ButterKnife.bind from these layout ids; they are null until
     * onCreate makes that call.
     */
    @BindView(R.id.editText_password)
    EditText editTextPassword;
    @BindView(R.id.textView_resetPassword)
    TextView textViewResetPassword;
    @BindView(R.id.relativeLayout_login)
    RelativeLayout relativeLayoutLogin;
    @BindView(R.id.progress)
    ProgressBar progress;
    @BindView(R.id.layoutProgress)
    RelativeLayout layoutProgress;
    @BindView(R.id.editText_email)
    EditText editTextEmail;
    @BindView(R.id.checkbox_password_states)
    CheckBox checkboxPasswordStates;
    @BindView(R.id.relativeLayout_register)
    RelativeLayout relativeLayoutRegister;
    @BindView(R.id.imageView_back)
    ImageView imageViewBack;
    @BindView(R.id.imageView_logo)
    ImageView imageViewLogo;
    @BindView(R.id.appBarLayout1)
    AppBarLayout appBarLayout1;
    @BindView(R.id.editText_email_reset)
    EditText editTextEmailReset;
    @BindView(R.id.relativeLayout_send)
    RelativeLayout relativeLayoutSend;
    @BindView(R.id.relativeLayout_infos)
    RelativeLayout relativeLayoutInfos;
    ImageView imageviewLogoApp;
    @BindView(R.id.checkbox_remmemmber_me)
    CheckBox checkboxRemmemmberMe;
    /**
     * Error text for the first empty field found by checkFields; it only means anything right
     * after checkFields returned false.
     */
    private String message;
    private boolean isHide;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Binding must come before initViews, which dereferences the bound views.
        ButterKnife.bind(this);
        initViews();
    }

    private void initViews()
    {
        // Requested width and height for the logo bitmap below.
        int logoSize = (int) Utils.convertPixelsToDp(500, this);
        // The logo is fetched only when the settings hold a non-empty value; otherwise the image
        // from the layout stays.
        if (!TextUtils.isEmpty(Data.getInstance().getSettings().getTpLogo()))
        {

            // Glide decodes the image to a Bitmap of logoSize by logoSize, and skipMemoryCache
            // keeps this load out of its in-memory cache.
            Glide.with(this)
                    .load(Data.getInstance().getSettings().getTpLogo())
                    .asBitmap().skipMemoryCache(true).into
                    (new SimpleTarget<Bitmap>(logoSize, logoSize) {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation)
                        {

                            if (resource != null)
                            {
                                RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(getResources(), resource);
                                // The image is wrapped in a RoundedBitmapDrawable with the
                                // circular crop turned off.
                                circularBitmapDrawable.setCircular(false);
                                imageViewLogo.setImageDrawable(circularBitmapDrawable);
                            }

                        }
                    });
        }

        editTextPassword.setTypeface(Typeface.DEFAULT);
        editTextPassword.setTransformationMethod(new PasswordTransformationMethod());
        checkboxPasswordStates.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b)
            {
                // Checked shows the password as plain text through a null transformation;
                // unchecked masks it again with a new PasswordTransformationMethod.
                editTextPassword.setTransformationMethod(
                        checkboxPasswordStates.isChecked() ? null : new PasswordTransformationMethod());
                // Swapping the transformation re-sets the text, which can move the cursor, so it
                // is put back after the last character.
                editTextPassword.setSelection(editTextPassword.getText().length());
            }
        });

        // Pre-fills only when the flag was saved true by an earlier successful login; the default
        // false leaves the fields empty on a fresh install.
        if (Prefs.getBooleanPref("remmember_me", LoginActivity.this, false))
        {
            // The password is read from the secret store and the email from plain prefs, the same
            // stores loginUser writes them to.
            String pass = Prefs.getSecretPref("USER_PASSWORD_REMMEMBER", LoginActivity.this);
            String login = Prefs.getPref("USER_EMAIL_REMMEMBER", LoginActivity.this);
            editTextEmail.setText(login);
            editTextPassword.setText(pass);
            checkboxRemmemmberMe.setChecked(true);
        }

    }

    @Override
    public void onBackPressed()
    {
        // While the info panel is visible, Back closes it instead of leaving the screen.
        if (relativeLayoutInfos.getVisibility() == View.VISIBLE)
        {

            relativeLayoutInfos.setVisibility(View.GONE);
        } else super.onBackPressed();
    }

    @OnClick({R.id.relativeLayout_send, R.id.imageView_back, R.id.relativeLayout_register, R.id.textView_resetPassword, R.id.relativeLayout_login})
    public void onViewClicked(View view)
    {
        switch (view.getId())
        {
            case R.id.relativeLayout_login:
                // When checkFields returns false it has just set message, so the alert shows the
                // error for the first empty field.
                if (checkFields())
                {
                    loginUser();
                } else
                {
                    Utils.showAlert(message, this, null);
                }
                break;
            case R.id.relativeLayout_register:
                pickTypeDialog();
                break;

            case R.id.textView_resetPassword:


                // The current email text, which may be empty, is passed to SendInfosActivity as
                // the "email" extra.
                Intent intentSend = new Intent(LoginActivity.this, SendInfosActivity.class);
                Bundle extras = new Bundle();
                extras.putString("email", editTextEmail.getText().toString());
                intentSend.putExtras(extras);
                startActivity(intentSend);


                break;
            case R.id.imageView_back:
                // Hides the keyboard before closing the same info panel that onBackPressed closes.
                Utils.hideSoftKeyboard(this);
                relativeLayoutInfos.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Checks email first, then password, so with both empty message holds the username error.
     * Whitespace counts as filled, because TextUtils.isEmpty only tests for zero length.
     */
    private boolean checkFields()
    {
        boolean valid = false;

        if (TextUtils.isEmpty(editTextEmail.getText().toString()))
        {
            message = getString(R.string.error_message_username);

        } else if (TextUtils.isEmpty(editTextPassword.getText().toString()))
        {
            message = getString(R.string.error_message_password);
        } else
        {
            valid = true;
        }
        return valid;
    }

    private void pickTypeDialog()
    {


        // Untitled, cancelable dialog for choosing the account type; each choice starts
        // registration and then dismisses the dialog.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_account_type);
        LinearLayout linearLayoutDriver = (LinearLayout) dialog.findViewById(R.id.linearLayout_driver);
        LinearLayout linearLayoutPassenger = (LinearLayout) dialog.findViewById(R.id.linearLayout_passenger);

        linearLayoutDriver.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                startRegister(true);
                dialog.dismiss();
            }
        });

        linearLayoutPassenger.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                startRegister(false);
                dialog.dismiss();
            }
        });
        // A transparent window background lets the dialog layout's own background show.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.show();
        // The size is set after show() so the full-width, wrap-height layout applies to the window
        // as it is displayed.
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

    }

    private void startRegister(boolean isDriver)
    {
        Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
        Bundle extras = new Bundle();
        // A true "arg_type" asks RegisterActivity for a driver account, false for a passenger one.
        extras.putBoolean("arg_type", isDriver);
        intent.putExtras(extras);
        startActivity(intent);
    }


    private void loginUser()
    {
        // The overlay stays up until the response callback hides it.
        showProgress(true);
        WSRequestsManager wsRequestsManager = new WSRequestsManager();
        String[] path = {"connect.php"};
        // No extra headers are sent; the map is passed empty.
        HashMap<String, String> headers = new HashMap<>();
        HashMap<String, String> bodyParams = new HashMap<>();
        bodyParams.put("password", editTextPassword.getText().toString());
        bodyParams.put("username", editTextEmail.getText().toString());
        // ANDROID_ID is sent as device_uuid.
        String deviceID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        bodyParams.put("device_model", Build.MODEL);
        bodyParams.put("device_uuid", deviceID);
        bodyParams.put("device_version", Build.VERSION.RELEASE);
        // Player id read from prefs written elsewhere; its value here is whatever Prefs.getPref
        // returns when the key is unset.
        bodyParams.put("device_onesignal_id", Prefs.getPref("ONE_SIGNAl_PLAYER_ID", LoginActivity.this));


        wsRequestsManager.sendRequest(path, bodyParams, null, WSRequestsManager.POST, headers, new WSRequestsManager.OnRequestResponselistener()
        {
            @Override
            public void OnRequestResponse(String response)
            {

                DebugLog.d(response);
                showProgress(false);
                try
                {
                    JSONObject respObject = new JSONObject(response);
                    // Only a reply with "success" true goes further; a reply without the key, or
                    // with false, just leaves the user on this screen with the overlay hidden.
                    if (respObject.has("success"))
                    {
                        if (respObject.getBoolean("success"))
                        {

                            Prefs.setBooleanPref("isConnected", true, LoginActivity.this);
                            // getJSONObject throws JSONException when "result" is absent or not an
                            // object; the catch below then takes over, with isConnected already
                            // written as true.
                            Prefs.setPref("user_info", respObject.getJSONObject("result").toString(), LoginActivity.this);
                            Prefs.setPasswordPref("user_password", editTextPassword.getText().toString(), LoginActivity.this);


                            // The flag is saved on every successful login, so unticking the box
                            // stops the pre-fill next time, although the stored email and password
                            // stay in prefs.
                            Prefs.setBooleanPref("remmember_me", checkboxRemmemmberMe.isChecked(), LoginActivity.this);
                            if (checkboxRemmemmberMe.isChecked())
                            {

                                Prefs.setSecretPref("USER_PASSWORD_REMMEMBER", editTextPassword.getText().toString(), LoginActivity.this);
                                Prefs.setPref("USER_EMAIL_REMMEMBER", editTextEmail.getText().toString(), LoginActivity.this);

                            }

                            Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                            startActivity(intent);
                            // finishAffinity closes this activity and any below it in the task, so
                            // Back from MainActivity does not come back to login.
                            finishAffinity();

                        }
                    }


                } catch (JSONException e)
                {
                    // The overlay was already hidden before parsing; a malformed reply is only
                    // printed as a stack trace.
                    showProgress(false);
                    e.printStackTrace();
                }
            }
        }, LoginActivity.this, this);

    }

    private void showProgress(final boolean show)
    {
        // Called from both the UI thread and the request callback; runOnUiThread runs the update
        // at once when already on the UI thread and posts it otherwise.
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {

                layoutProgress.setVisibility(show ? View.VISIBLE : View.GONE);
            }
        });

    }


}
