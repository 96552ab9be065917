/*
 * Turns a failed Volley request into one short Toast by testing the error's class, from the
 * specific kinds down to a catch-all.
 */
package com.zenlenix.utils;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

/**
 * Tells the user which kind of failure a Volley request met.
 */
public class ErrorHandling {

    /**
     * Each branch only picks the text, so exactly one Toast is shown per call. An error of none of
     * the listed classes, or null (instanceof is false on null), gets the generic network message.
     */
    public void errorHandle(VolleyError error, Context context) {
        String message;
        // NoConnectionError is a kind of NetworkError, so it is tested first.
        if (error instanceof TimeoutError) {
            message = "Server timed out, please try again";
        } else if (error instanceof NoConnectionError) {
            message = "No connection to the server, check your internet connection";
        } else if (error instanceof AuthFailureError) {
            message = "The server refused the request";
        } else if (error instanceof ServerError) {
            message = "Server error, please try after sometime";
        } else if (error instanceof ParseError) {
            message = "The server sent data that could not be read";
        } else {
            message = "Network error, please try again";
        }
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
