/*
 * Loads a fixed web page into a WebView and reveals a no-internet message when loading reports an
 * error; the back icon acts as the back button.
 */
package com.valdaria.taxiproxi.ui.activities;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valdaria.taxiproxi.R;

public class CguActivity extends AppCompatActivity {

    @BindView(R.id.textview_title)
    TextView textviewTitle;
    @BindView(R.id.imageView_back)
    ImageView imageViewBack;
    @BindView(R.id.webview_cgu)
    WebView webviewCgu;
    @BindView(R.id.textView_no_internet)
    TextView textViewNoInternet;

    /**
     * RequiresApi marks onCreate for lint as needing API level 16 or higher.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cgu);
        ButterKnife.bind(this);

        // Hidden first so it shows only after a load error.
        textViewNoInternet.setVisibility(View.GONE);
        webviewCgu.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                textViewNoInternet.setVisibility(View.VISIBLE);
            }
        });
        webviewCgu.loadUrl("https://www.cgu-host.example/conditions-utilisation.php");
    }

    @OnClick(R.id.imageView_back)
    public void onViewClicked() {
        onBackPressed();
    }
}
