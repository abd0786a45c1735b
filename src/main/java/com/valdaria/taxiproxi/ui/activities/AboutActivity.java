/*
 * Shows the About screen. After ButterKnife binds the views, onCreate fills in the call number
 * from the settings in the Data singleton, hides the container when the number's state is "0", and
 * loads the logo URL with Glide as a fixed-size bitmap. Tapping the call row opens the dialer with
 * the same number, and the back icon acts like the system back button.
 */
package com.valdaria.taxiproxi.ui.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.valdaria.taxiproxi.R;
import com.valdaria.taxiproxi.data.Data;
import com.valdaria.taxiproxi.utils.Utils;

public class AboutActivity extends AppCompatActivity {

    @BindView(R.id.textview_title)
    TextView textviewTitle;
    @BindView(R.id.imageView_back)
    ImageView imageViewBack;
    @BindView(R.id.imageView_logo)
    ImageView imageViewLogo;
    @BindView(R.id.appBarLayout1)
    AppBarLayout appBarLayout1;
    @BindView(R.id.textView_phone)
    TextView textViewPhone;
    @BindView(R.id.linearLayout_call)
    LinearLayout linearLayoutCall;
    @BindView(R.id.linearLayout_container)
    LinearLayout linearLayoutContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        ButterKnife.bind(this);

        textviewTitle.setText(R.string.title_about);

        // Settings can be null; then the phone text and container keep their layout defaults.
        if (Data.getInstance().getSettings() != null) {
            textViewPhone.setText(Data.getInstance().getSettings().getTpNumeroAppel());
            // A state of "0" hides the whole container.
            if (Data.getInstance().getSettings().getTpNumeroAppelEtat().equals("0")) {
                linearLayoutContainer.setVisibility(View.GONE);
            }
        }

        // 300 passed through Utils.convertPixelsToDp and truncated to int gives both the width and
        // height requested from Glide.
        int radius = (int)Utils.convertPixelsToDp(300, this);
        if (Data.getInstance().getSettings() != null && !TextUtils.isEmpty(Data.getInstance().getSettings().getTpLogo())) {
            Glide.with(this)
                    .load(Data.getInstance().getSettings().getTpLogo())
                    .asBitmap()
                    .skipMemoryCache(true)
                    .into(new SimpleTarget<Bitmap>(radius, radius) { // Width and height
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                            if (resource != null) {
                                RoundedBitmapDrawable circularBitmapDrawable =
                                        RoundedBitmapDrawableFactory.create(getResources(), resource);
                                // With setCircular(false) and no corner radius set, the drawable
                                // shows the bitmap unrounded.
                                circularBitmapDrawable.setCircular(false);
                                imageViewLogo.setImageDrawable(circularBitmapDrawable);
                            }
                        }
                    });
        }
    }

    @OnClick({R.id.linearLayout_call, R.id.imageView_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.linearLayout_call:
                // ACTION_DIAL only fills the number into the dialer, and the user still places the
                // call.
                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                // The number is read from settings again at click time, not from textViewPhone.
                callIntent.setData(Uri.parse("tel:" + Data.getInstance().getSettings().getTpNumeroAppel()));
                startActivity(callIntent);
                break;
            case R.id.imageView_back:
                onBackPressed();
                break;
        }
    }
}
