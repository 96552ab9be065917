/*
 * Passes each of the six Volley error subclasses to ErrorHandling.errorHandle and collects the
 * toast shown for each. All six texts must differ.
 */
package com.zenlenix.utils;

import static org.junit.Assert.assertEquals;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ErrorHandlingTest {

    @Test
    public void eachKindOfFailureHasItsOwnMessage() {
        VolleyError[] kinds = {new TimeoutError(), new NoConnectionError(), new AuthFailureError(), new ServerError(),
                new ParseError(), new NetworkError()};
        Set<String> messages = new HashSet<>();
        for (VolleyError kind : kinds) {
            new ErrorHandling().errorHandle(kind, RuntimeEnvironment.getApplication());
            messages.add(ShadowToast.getTextOfLatestToast());
        }
        // A set drops duplicates, so if two kinds share a message, or one shows no toast and the
        // previous text repeats, the size falls below six.
        assertEquals(kinds.length, messages.size());
    }
}
