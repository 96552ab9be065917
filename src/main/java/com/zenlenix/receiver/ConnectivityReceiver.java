/*
 * Checks whether an active network is connected or connecting each time a broadcast arrives. It
 * passes the result to a static listener and also sends one of two custom action broadcasts.
 */
package com.zenlenix.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectivityReceiver extends BroadcastReceiver {

    Context context;

    /**
     * Static, so all receiver instances share one listener; callbacks are skipped while it is
     * null.
     */
    public static ConnectivityReceiverListener connectivityReceiverListener;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        boolean isConnected;
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // No active network counts as disconnected, and a link that is still connecting counts as
        // connected.
        isConnected = activeNetwork != null &&
                activeNetwork.isConnectedOrConnecting();


        if (connectivityReceiverListener != null) {
            connectivityReceiverListener.onNetworkConnectionChanged(isConnected);
        }
        // The outgoing intents carry only an action, so delivery depends on which receivers
        // registered for those action strings.
        if (!isConnected) {
            Intent broadcastIntent = new Intent();
            broadcastIntent.setAction("ACTION_INTENT_CONNECTION_ERROR");
            context.sendBroadcast(broadcastIntent);
        } else {
            Intent broadcastIntent = new Intent();
            broadcastIntent.setAction("ACTION_INTENT_INTERNET_AVAILABLE");
            context.sendBroadcast(broadcastIntent);
        }
    }

    public interface ConnectivityReceiverListener {
        void onNetworkConnectionChanged(boolean isConnected);
    }
}
