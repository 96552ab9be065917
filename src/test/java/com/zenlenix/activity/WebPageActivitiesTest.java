/*
 * Checks that the about and contact screens behave alike. Each loads its own HTML page into a
 * WebView, shows a loading dialog until the page finishes, and sends back presses into the
 * WebView's history before finishing. The check helper runs the whole sequence for a screen class,
 * its WebView id and its page name.
 */
package com.zenlenix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.webkit.WebView;

import com.zenlenix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebPageActivitiesTest {

    @Test
    public void aboutAndContactLoadTheirPageBehindTheDialogAndGoBackInIt() {
        check(AboutUsActivity.class, R.id.wv_about_us, "about-us.html");
        check(ContactUsActivity.class, R.id.wv_contact_us, "contact-us.html");
    }

    private static void check(Class<? extends Activity> screen, int webViewId, String page) {
        Activity activity = Robolectric.buildActivity(screen).setup().get();
        WebView webView = activity.findViewById(webViewId);
        ShadowWebView shadow = shadowOf(webView);
        assertTrue(shadow.getLastLoadedUrl().endsWith("/" + page));
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // The shadow WebView loads nothing, so the page-finished callback is fired by hand, and it
        // must close the dialog.
        shadow.getWebViewClient().onPageFinished(webView, shadow.getLastLoadedUrl());
        assertFalse(loading.isShowing());

        // With history, back steps back once and the screen stays; without history, back finishes
        // it.
        shadow.setCanGoBack(true);
        activity.onBackPressed();
        assertEquals(1, shadow.getGoBackInvocations());
        assertFalse(activity.isFinishing());
        shadow.setCanGoBack(false);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
