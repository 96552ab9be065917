/*
 * Loads a fixed web page into a WebView while a Developer dialog is showing. Once the page
 * finishes loading, the dialog is hidden. initializeView must run before setViewOnWebview, because
 * the latter uses the bound view and overrides its layer type.
 */
package com.zenlenix.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zenlenix.R;
import com.zenlenix.utils.Developer;

public class ContactUsActivity extends AppCompatActivity {
    WebView wv_contact_us;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);
        initializeView();
        Developer.showDialogNew(this);
        setViewOnWebview("https://www.agri-institute.example/contact-us.html");
    }

    private void setViewOnWebview(String url) {
        // This runs second, so the layer chosen here wins over the one from initializeView.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            wv_contact_us.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            wv_contact_us.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        wv_contact_us.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true after loading keeps links in this view instead of passing them to
                // another handler.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                try {
                    // This runs on every finished page, including pages reached by links or going
                    // back, so it may be called more than once.
                    Developer.hideDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onLoadResource(WebView view, String url) {
            }
        });
        // Unlike the about-us screen, this one enables no zoom controls.
        wv_contact_us.getSettings().setJavaScriptEnabled(true);
        wv_contact_us.loadUrl(url);
    }


    private void initializeView() {
        wv_contact_us = findViewById(R.id.wv_contact_us);
        // This applies only on Honeycomb and later, and setViewOnWebview replaces it right
        // afterwards.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            wv_contact_us.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    @Override
    public void onBackPressed() {
        if (wv_contact_us.canGoBack()) {
            wv_contact_us.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
