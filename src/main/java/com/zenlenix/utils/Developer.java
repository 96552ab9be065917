package com.zenlenix.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import com.zenlenix.activity.AboutUsActivity;
import com.zenlenix.activity.ContactUsActivity;

/**
 * Helpers shared by the screens: the app's version, the options menu, the connection check, the
 * one loading dialog and the layer popup's groups.
 */
public class Developer {

    private static ProgressDialog progressDialog;

    /** The versionName of the manifest, or "" when it can't be read. */
    public static String getVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static void showOptionMenu(final Context context, View anchor) {
        PopupMenu popupMenu = new PopupMenu(context, anchor);
        popupMenu.getMenu().add("About Us");
        popupMenu.getMenu().add("Contact Us");
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                Class<?> screen = "About Us".equals(item.getTitle().toString()) ? AboutUsActivity.class : ContactUsActivity.class;
                context.startActivity(new Intent(context, screen));
                return true;
            }
        });
        popupMenu.show();
    }

    public static boolean isConnectingToInternet(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * Shows the loading dialog, which the user can't cancel. There is only one: a dialog still
     * open is closed first, so one hideDialog always leaves none open.
     */
    public static void showDialog(Context context) {
        show(context, false);
    }

    /** The loading dialog of the web pages, which Back cancels. */
    public static void showDialogNew(Context context) {
        show(context, true);
    }

    private static void show(Context context, boolean cancelable) {
        hideDialog();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(cancelable);
        progressDialog.show();
    }

    public static void hideDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }

    public static void expandNew(View view) {
        view.setVisibility(View.VISIBLE);
    }

    public static void collapse(View view) {
        view.setVisibility(View.GONE);
    }
}
