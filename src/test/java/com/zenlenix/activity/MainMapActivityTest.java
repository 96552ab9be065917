package com.zenlenix.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.zenlenix.R;
import com.zenlenix.Ui;
import com.zenlenix.fragments.FLFragment;
import com.zenlenix.fragments.LRIFragment;
import com.zenlenix.utils.PreferencesUtils;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MainMapActivityTest.RecordingWebView.class)
public class MainMapActivityTest {

    /** Keeps every URL a WebView is asked to load, the map page's JavaScript calls among them. */
    @Implements(WebView.class)
    public static class RecordingWebView extends ShadowWebView {
        final List<String> calls = new ArrayList<>();

        @Implementation
        @Override
        protected void loadUrl(String url) {
            calls.add(url.replace("\\u002f", "/"));
            super.loadUrl(url);
        }
    }

    private ActivityController<MainMapActivity> controller;
    private MainMapActivity activity;

    private List<Fragment> open(String type, String... extras) {
        Intent intent = new Intent().putExtra("stat", "GOA").putExtra("type", type);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        controller = Robolectric.buildActivity(MainMapActivity.class, intent).setup();
        activity = controller.get();
        Ui.idle();
        return activity.getSupportFragmentManager().getFragments();
    }

    private static WebView map(Fragment page) {
        return page.getView().findViewById(R.id.wv_geo_map);
    }

    private static List<String> calls(Fragment page) {
        return ((RecordingWebView) Shadow.extract(map(page))).calls;
    }

    private static String lastCall(Fragment page) {
        return calls(page).get(calls(page).size() - 1);
    }

    private static String finishLoading(Fragment page) {
        shadowOf(map(page)).getWebViewClient().onPageFinished(map(page), "file:///android_asset/geomap/index.html");
        return lastCall(page);
    }

    @Test
    public void bothPagesOpenAtTheAreaAndZoomOnceLoaded() {
        List<Fragment> pages = open("SurveyNo", "district", "NORTH GOA", "block", "Bardez", "panchayath", "Anjuna",
                "srno", "12/1", "lat", "15.5801", "long", "73.7412");
        assertEquals(2, pages.size());
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        for (Fragment page : pages) {
            assertEquals("Surve No: 12/1", ((TextView) page.getView().findViewById(R.id.type_TextView)).getText().toString());
            assertTrue(calls(page).contains("file:///android_asset/geomap/index.html"));
            assertEquals("javascript:zoomToCadestrialBoundary(15.5801,73.7412,'GOA','NORTH GOA','Bardez','Anjuna','12/1')",
                    finishLoading(page));
        }
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing());
        }
    }

    @Test
    public void onlyTheMapPageOpensInsideTheMapAndOtherPagesOpenInTheBrowser() {
        for (Fragment page : open("State")) {
            WebViewClient client = shadowOf(map(page)).getWebViewClient();
            client.shouldOverrideUrlLoading(map(page), "file:///android_asset/geomap/index.html?mapUrl=x");
            assertEquals("file:///android_asset/geomap/index.html?mapUrl=x", lastCall(page));
            client.shouldOverrideUrlLoading(map(page), "https://example.org/");
            assertEquals("file:///android_asset/geomap/index.html?mapUrl=x", lastCall(page));
            Intent browser = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, browser.getAction());
            assertEquals("https://example.org/", browser.getDataString());
        }
    }

    @Test
    public void aParameterListsItsValuesAndAValueFiltersTheLayer() {
        List<Fragment> pages = open("State");
        filter(pages.get(0), "Soil_Depth", List.of("Select", "Deep", "Moderately deep", "Shallow"), "Shallow",
                "javascript:felloGOA('Soil_Depth','Shallow')", "javascript:removeFellowGoa()");
        filter(pages.get(1), "Land_Use", List.of("Select", "Paddy", "Cashew", "Coconut", "Fallow"), "Cashew",
                "javascript:lmuGOA('Land_Use','Cashew')", "javascript:removeLMUGoa()");
    }

    private static void filter(Fragment page, String parameter, List<String> values, String value, String call, String removal) {
        Spinner parameters = page.getView().findViewById(R.id.crop_spinner);
        Spinner valueList = page.getView().findViewById(R.id.crop_value_spinner);
        assertEquals("Select parameter", parameters.getSelectedItem());
        Ui.select(parameters, parameter);
        assertEquals(values, Ui.items(valueList));
        Ui.select(valueList, value);
        assertEquals(call, lastCall(page));
        Ui.select(valueList, "Select");
        assertEquals(removal, lastCall(page));
    }

    @Test
    public void layerSwitchesCallTheMapAndAreKeptWhileThePageLives() {
        List<Fragment> pages = open("District", "district", "SOUTH GOA");
        layers(pages.get(0), "state_checkBox_fl");
        layers(pages.get(1), "state_checkBox_lri");
    }

    private void layers(Fragment page, String preference) {
        assertEquals("javascript:zoomToLayerDistrict(15.3,74,'SOUTH GOA')", finishLoading(page));
        Dialog popup = layerPopup(page);
        View group = popup.findViewById(R.id.admin_LinearLayout);
        Button groupButton = popup.findViewById(R.id.administrative_button);
        assertEquals(View.GONE, group.getVisibility());
        groupButton.performClick();
        assertEquals(View.VISIBLE, group.getVisibility());
        assertSame(activity.getDrawable(R.mipmap.ic_launcher_remove).getConstantState(),
                groupButton.getCompoundDrawables()[0].getConstantState());
        groupButton.performClick();
        assertEquals(View.GONE, group.getVisibility());
        assertSame(activity.getDrawable(R.mipmap.ic_launcher_add).getConstantState(),
                groupButton.getCompoundDrawables()[0].getConstantState());

        CheckBox state = popup.findViewById(R.id.state_checkBox);
        assertFalse(state.isChecked());
        state.performClick();
        assertEquals("javascript:addStateBoundary()", lastCall(page));
        assertTrue(PreferencesUtils.getBoolean(activity, preference));
        popup.dismiss();
        popup = layerPopup(page);
        state = popup.findViewById(R.id.state_checkBox);
        assertTrue(state.isChecked());
        state.performClick();
        assertEquals("javascript:removeStateBoundary()", lastCall(page));
        assertFalse(PreferencesUtils.getBoolean(activity, preference));
        popup.dismiss();
    }

    private static Dialog layerPopup(Fragment page) {
        page.getView().findViewById(R.id.layer_button).performClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void theQueryBuilderReturnsItsTextAsTheLayerFilter() {
        List<Fragment> pages = open("State");
        query(pages.get(0), "FLF", "javascript:felloGOAQuery(' Slope = @Steep@')");
        query(pages.get(1), "LRIF", "javascript:lmuGOAQuery(' Slope = @Steep@')");
    }

    private void query(Fragment page, String type, String call) {
        layerPopup(page).findViewById(R.id.query_button).performClick();
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(QueryActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(type, started.getStringExtra("TYPE"));
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, new Intent().setData(Uri.parse(" Slope = 'Steep'")));
        assertEquals(call, lastCall(page));
    }

    @Test
    public void myLocationFollowsThePositionWhileItIsOn() {
        List<Fragment> pages = open("Block", "district", "NORTH GOA", "block", "Tiswadi");
        String[] wanted = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
        for (Fragment each : pages) {
            each.getView().findViewById(R.id.location_button).performClick();
            assertArrayEquals(wanted, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
            answerPermissionRequest(PackageManager.PERMISSION_DENIED);
            assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("If you reject permission"));
            ShadowAlertDialog.getLatestAlertDialog().dismiss();
            Ui.idle();
            assertNull(shadowOf(activity).getNextStartedActivityForResult());
        }

        Fragment page = pages.get(0);
        View button = page.getView().findViewById(R.id.location_button);

        LocationManager locations = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, location(15.49, 73.82));
        button.performClick();
        shadowOf(activity.getApplication()).grantPermissions(wanted);
        answerPermissionRequest(PackageManager.PERMISSION_GRANTED);
        assertEquals("javascript:zoomToLayer(15.49,73.82)", lastCall(page));
        assertSame(activity.getDrawable(R.mipmap.ic_launcher_location_on).getConstantState(), button.getBackground().getConstantState());
        shadowOf(locations).simulateLocation(location(15.5, 73.83));
        Ui.idle();
        assertEquals("javascript:zoomToLayer(15.5,73.83)", lastCall(page));

        button.performClick();
        assertEquals("javascript:zoomToBlock('Tiswadi')", lastCall(page));
        assertEquals("javascript:removeMyLayer()", calls(page).get(calls(page).size() - 2));
        assertSame(activity.getDrawable(R.mipmap.ic_launcher_location).getConstantState(), button.getBackground().getConstantState());
        shadowOf(locations).simulateLocation(location(15.51, 73.84));
        Ui.idle();
        assertEquals("javascript:zoomToBlock('Tiswadi')", lastCall(page));

        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        button.performClick();
        assertEquals("GPS settings", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    /** Answers the latest permission request the way the system's permission screen does. */
    private void answerPermissionRequest(int result) {
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[] {result, result}));
    }

    private static Location location(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        return location;
    }

    @Test
    public void theLegendDrawerShowsWhatTheMapHandsOver() {
        Fragment page = open("State").get(1);
        DrawerLayout drawer = page.getView().findViewById(R.id.drawer_layout);
        page.getView().findViewById(R.id.legend_layout).performClick();
        for (int frame = 0; frame < 200 && !lastCall(page).equals("javascript:myFunctionLigend()"); frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
        assertEquals("javascript:myFunctionLigend()", lastCall(page));
        ((LRIFragment.WebViewJavaScriptInterface) shadowOf(map(page)).getJavascriptInterface("app")).getLigend("<b>LMU-1</b>");
        Ui.idle();
        WebView legend = page.getView().findViewById(R.id.wv_Legend);
        assertTrue(shadowOf(legend).getLastLoadData().data.contains("<div><b>LMU-1</b></div>"));
    }

    @Test
    public void aTappedFeatureShowsItsPropertiesAndAFailedFetchSaysWhy() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/query", exchange -> {
            byte[] body = ("{\"features\":[{\"properties\":{\"Slope\":\"Steep\",\"Erosion\":\"Severe\"}},"
                    + "{\"properties\":{\"Slope\":\"Level\"}}]}").getBytes("UTF-8");
            exchange.sendResponseHeaders(exchange.getRequestURI().getQuery().contains("fail") ? 500 : 200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/query?f=geojson";
        try {
            List<Thread> before = volleyThreads();
            List<Fragment> pages = open("State");
            Fragment page = pages.get(0);
            FLFragment.WebViewJavaScriptInterface app = (FLFragment.WebViewJavaScriptInterface) shadowOf(map(page)).getJavascriptInterface("app");
            Dialog loading = ShadowDialog.getLatestDialog();
            app.getJson(url);
            waitUntil(() -> ShadowDialog.getLatestDialog() != loading);
            Dialog popup = ShadowDialog.getLatestDialog();
            LinearLayout rows = popup.findViewById(R.id.callout_layout);
            assertEquals(2, rows.getChildCount());
            assertEquals("Slope", ((TextView) rows.getChildAt(0).findViewById(R.id.name_textview)).getText().toString());
            assertEquals("Steep", ((TextView) rows.getChildAt(0).findViewById(R.id.value_textview)).getText().toString());
            assertEquals("Severe", ((TextView) rows.getChildAt(1).findViewById(R.id.value_textview)).getText().toString());
            popup.findViewById(R.id.down_arrow).performClick();
            Ui.idle();
            assertEquals(View.INVISIBLE, popup.findViewById(R.id.down_arrow).getVisibility());
            popup.findViewById(R.id.cross_imageview).performClick();
            assertFalse(popup.isShowing());

            app.getJson(url + "&fail");
            waitUntil(() -> ShadowToast.shownToastCount() == 1);
            assertEquals("Server error, please try after sometime", ShadowToast.getTextOfLatestToast());

            LRIFragment.WebViewJavaScriptInterface lri = (LRIFragment.WebViewJavaScriptInterface) shadowOf(map(pages.get(1))).getJavascriptInterface("app");
            lri.getJson(url + "&fail");
            lri.getJson(url + "&fail");
            waitUntil(() -> ShadowToast.shownToastCount() == 3);
            // Each page fetches through one queue of four network threads, which stop with the page.
            List<Thread> started = volleyThreads();
            started.removeAll(before);
            assertEquals(8, started.size());
            controller.destroy();
            for (Thread thread : started) {
                thread.join(5000);
                assertFalse(thread.isAlive());
            }
        } finally {
            server.stop(0);
        }
    }

    private static void waitUntil(BooleanSupplier done) throws InterruptedException {
        for (int wait = 0; wait < 100 && !done.getAsBoolean(); wait++) {
            Thread.sleep(50);
            Ui.idle();
        }
    }

    private static List<Thread> volleyThreads() {
        List<Thread> threads = new ArrayList<>();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getClass().getName().equals("com.android.volley.NetworkDispatcher")) {
                threads.add(thread);
            }
        }
        return threads;
    }
}
