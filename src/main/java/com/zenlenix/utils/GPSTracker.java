/*
 * Registers itself with the location service for GPS and network updates as soon as it is
 * constructed. Building one therefore starts tracking, and stopUsingGPS must be called to end it.
 * The constructor seeds the coordinates from a last known fix, and canGetLocation reports whether
 * any provider accepted the request. Later fixes replace the coordinates through
 * onLocationChanged.
 */
package com.zenlenix.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;

/**
 * The user's position from the GPS or network provider. While it tracks, each new position is
 * broadcast as ACTION_ON_LOCATION_CHANGE with the extras LAT and LON.
 */
public class GPSTracker implements LocationListener {

    /**
     * The minimum time and distance passed to requestLocationUpdates ask for an update no more
     * often than every 10 s and only after a move of 10 m.
     */
    private static final long MIN_TIME_MS = 10000;
    private static final float MIN_DISTANCE_M = 10;

    private final Context context;
    private boolean canGetLocation = false;
    private double latitude, longitude;

    public GPSTracker(Context context) {
        this.context = context;
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // GPS is tried before network, so when both have a last known fix the GPS one is the one
        // kept.
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (!locationManager.isProviderEnabled(provider)) {
                continue;
            }
            try {
                locationManager.requestLocationUpdates(provider, MIN_TIME_MS, MIN_DISTANCE_M, this);
                Location last = locationManager.getLastKnownLocation(provider);
                // Only the first provider that registers may seed the coordinates. If that
                // provider has no last fix, they stay 0.0 until onLocationChanged runs, even when
                // the network provider has a fix.
                if (last != null && !canGetLocation) {
                    latitude = last.getLatitude();
                    longitude = last.getLongitude();
                }
                // Set after any successful request, even one without a last fix, so canGetLocation
                // can be true while the getters still return 0.0.
                canGetLocation = true;
            } catch (SecurityException e) {
                // Without the location permissions no provider can be used.
            }
        }
    }

    public boolean canGetLocation() {
        return canGetLocation;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** Stops the position updates that this tracker asked for. */
    public void stopUsingGPS() {
        ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(this);
    }

    /** Asks the user to turn a location source on in the settings. */
    public void showSettingsAlert() {
        new AlertDialog.Builder(context)
                .setTitle("GPS settings")
                .setMessage("GPS is not enabled. Do you want to go to settings menu?")
                .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .show();
    }

    @Override
    public void onLocationChanged(Location location) {
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        Intent intent = new Intent("ACTION_ON_LOCATION_CHANGE");
        // The coordinates travel as strings, e.g. 15.5 becomes "15.5", so a receiver reads them
        // with getStringExtra rather than getDoubleExtra.
        intent.putExtra("LAT", "" + latitude);
        intent.putExtra("LON", "" + longitude);
        context.sendBroadcast(intent);
    }

    /**
     * The provider callbacks are empty, so a provider turned on or off later leaves canGetLocation
     * as it was.
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
