/*
 * Shows a screen where the user enters an email address and asks the server to send back their
 * account information. onCreate sets the layout, binds the views, prefills the address from the
 * launching intent and loads the logo from the app settings into a fixed square size. A tap on the
 * send area checks the address, then posts it to "recuperer-infos.php" while a progress overlay is
 * shown. The response hides the overlay and shows a success alert only when the server reports
 * success.
 */
package com.valdaria.taxiproxi.ui.activities;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.valdaria.taxiproxi.utils.Utils;
import com.valdaria.taxiproxi.utils.WSRequestsManager;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SendInfosActivity extends AppCompatActivity {
    /**
     * Intent extra key whose string value prefills the email field; an absent key leaves the field
     * empty.
     */
    public static final String ARG_EMAIL = "email";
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
    @BindView(R.id.progress)
    ProgressBar progress;
    @BindView(R.id.layoutProgress)
    RelativeLayout layoutProgress;
    @BindView(R.id.textview_title)
    TextView textviewTitle;

    /**
     * Holds the text of the most recent validation alert; it is overwritten before each use.
     */
    private String message = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_infos);
        // Binding must follow setContentView, because the views are looked up under the window's
        // content.
        ButterKnife.bind(this);

        if (getIntent().getExtras() != null){
            editTextEmailReset.setText(getIntent().getExtras().getString(ARG_EMAIL));
        }
        textviewTitle.setText(R.string.title_send_infos);
        //Logo
        int w = (int) Utils.convertPixelsToDp(300, this);
        // The logo request is skipped when the settings give an empty or null URL, so the layout's
        // default image stays.
        if (!TextUtils.isEmpty(Data.getInstance().getSettings().getTpLogo())){
            // Loads the image as a Bitmap and skips Glide's memory cache, so each onCreate decodes
            // the image again.
            Glide.with(this).load(Data.getInstance().getSettings().getTpLogo()).asBitmap().skipMemoryCache(true).into(new SimpleTarget<Bitmap>(w, w) {
                @Override
                public void onResourceReady(Bitmap bitmap,GlideAnimation glideAnimation) {
                    if (bitmap != null){
                        RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(getResources(), bitmap);
                        // setCircular(false) draws the bitmap with its corners as they are.
                        circularBitmapDrawable.setCircular(false);
                        imageViewLogo.setImageDrawable(circularBitmapDrawable);
                    }

                }
            });
        }
    }

    @OnClick({R.id.imageView_back, R.id.relativeLayout_send})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.imageView_back:
                onBackPressed();
                break;
            case R.id.relativeLayout_send:
                // Emptiness is checked before format, so an empty field gets its own message and
                // never reaches isEmailValid.
                if (TextUtils.isEmpty(editTextEmailReset.getText().toString())){
                    message = getString(R.string.error_message_email);
                    Utils.showAlert(message, this, null);
                }else {
                    if (!Utils.isEmailValid(editTextEmailReset.getText().toString())){
                        message = getString(R.string.error_message_invalid_email);
                        Utils.showAlert(message, this, null);
                    }else {
                        // The request goes out only after both checks pass, and the keyboard is
                        // hidden first.
                        Utils.hideSoftKeyboard(this);
                        sendInfosRequest(editTextEmailReset.getText().toString());
                    }
                }
                break;
        }
    }

    private void sendInfosRequest(String email){
        showProgress(true);
        WSRequestsManager wsRequestsManager = new WSRequestsManager();
        // The endpoint is passed as a one-element path array. The only body parameter is "email",
        // and the headers map is empty.
        String stringUrl[] = {"recuperer-infos.php"};
        HashMap<String,String> headers = new HashMap<>();
        HashMap<String, String> params = new HashMap<>();

        params.put("email", email);
        wsRequestsManager.sendRequest(stringUrl, params, null, WSRequestsManager.POST, headers, new WSRequestsManager.OnRequestResponselistener() {
            @Override
            public void OnRequestResponse(String response) {
                DebugLog.d(response);
                // Progress is hidden before parsing. A body that is not JSON, or a refusal with its
                // message, gets its alert from WSRequestsManager.
                showProgress(false);
                try {
                    // The success text is shown only when the server sent the information
                    if (new JSONObject(response).optBoolean("success"))
                        Utils.showAlert(getString(R.string.info_message_access_code_success), SendInfosActivity.this, null);
                } catch (JSONException e) {
                    // Progress was already hidden above, so this second call has no further
                    // visible effect.
                    showProgress(false);
                    e.printStackTrace();
                }
            }
        }, this, this);
    }

    /**
     * Posts the visibility change to the UI thread, so callers such as the response callback can
     * use it from any thread. true shows the overlay; false removes it from the layout.
     */
    private void showProgress(final boolean show){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                layoutProgress.setVisibility(show ? View.VISIBLE : View.GONE);
            }
        });
    }
}
