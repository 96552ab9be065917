/*
 * Shows a web page inside this activity's WebView. onCreate binds the view, shows a dialog through
 * Developer, then configures the WebView and starts the load. The page-finished callback hides
 * that dialog, and back presses step through the WebView's history before leaving.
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

public class AboutUsActivity extends AppCompatActivity {
    WebView wv_about_us;
    @Override
    protected void onCreate( @Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        initializeView();
        Developer.showDialogNew(this);
        setViewOnWebview("https://www.agri-institute.example/about-us.html");
    }

    private void setViewOnWebview(String url) {
        // This runs after initializeView, so on KitKat and later the hardware layer replaces the
        // software layer set there. Older versions keep a software layer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            wv_about_us.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            wv_about_us.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        wv_about_us.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the link in the same view and returning true keeps navigation inside
                // this WebView.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Any exception from hiding the dialog is only printed, so the callback still
                // returns normally.
                try {
                    Developer.hideDialog();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onLoadResource(WebView view, String url) {
            }
        });
        wv_about_us.getSettings().setJavaScriptEnabled(true);
        // This screen enables built-in zoom controls.
        wv_about_us.getSettings().setBuiltInZoomControls(true);
        wv_about_us.loadUrl(url);
    }


    private void initializeView() {
        wv_about_us = findViewById(R.id.wv_about_us);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            wv_about_us.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    @Override
    public void onBackPressed() {
        // Each back press undoes one page of WebView history, and only an empty history closes the
        // activity.
        if (wv_about_us.canGoBack()) {
            wv_about_us.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
