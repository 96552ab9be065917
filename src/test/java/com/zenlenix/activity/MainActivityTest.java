/*
 * Robolectric tests of MainActivity's cascading area picker: district, block and panchayath
 * spinners, a survey-number popup with a search box, and a submit button that starts
 * MainMapActivity at the deepest level chosen. They also cover the settings popup menu and the
 * no-connection alert. The expected names and coordinates come from the data the activity loads,
 * so the tests are tied to that data.
 */
package com.zenlenix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

import com.zenlenix.R;
import com.zenlenix.Ui;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity activity;

    /**
     * Each test gets a fresh activity taken through create, start and resume, then idles so work
     * posted during start-up has run.
     */
    @Before
    public void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Ui.idle();
    }

    @Test
    public void choosingALevelFillsTheNextAndAPlaceholderResetsThem() {
        // Each level lists its placeholder first, then the children of the choice above it. Survey
        // numbers only appear once the survey button opens its popup.
        select(R.id.dist_spinner, "NORTH GOA");
        assertEquals(List.of("Select Block", "Bardez", "Tiswadi"), items(R.id.block_spinner));
        select(R.id.block_spinner, "Bardez");
        assertEquals(List.of("Select Panchayath", "Anjuna", "Calangute"), items(R.id.panchayath_spinner));
        select(R.id.panchayath_spinner, "Calangute");
        assertEquals(List.of("Select Survey No", "7/2", "8/1"), surveyPopupRows());
        // Closes the survey popup before the district is reset below.
        ShadowDialog.getLatestDialog().dismiss();

        // Choosing the district placeholder empties both lower spinners down to their own
        // placeholder. The survey button then refuses with a toast naming the level still missing.
        select(R.id.dist_spinner, "Select District");
        assertEquals(List.of("Select Block"), items(R.id.block_spinner));
        assertEquals(List.of("Select Panchayath"), items(R.id.panchayath_spinner));
        activity.findViewById(R.id.surveyNo_button).performClick();
        assertEquals("Select Panchayath", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void surveyPopupSearchesByPrefixIgnoringCaseAndSetsTheChoice() {
        chooseAnjuna();
        // Rows keep the adapter's order, not a sorted one: 45/1 sits between 120/2 and 12A/1.
        assertEquals(List.of("Select Survey No", "12/1", "12/3", "120/2", "45/1", "12A/1"), surveyPopupRows());
        EditText search = ShadowDialog.getLatestDialog().findViewById(R.id.search_survey_edittext);
        // Filtering is by prefix. "12" keeps 12/1, 12/3, 120/2 and 12A/1 and drops 45/1 and the
        // placeholder row. "12a" still finds 12A/1, so case is ignored. "12/30" finds nothing, and
        // an empty search brings back all six rows, placeholder included.
        search.setText("12");
        assertEquals(List.of("12/1", "12/3", "120/2", "12A/1"), shownRows());
        search.setText("12a");
        assertEquals(List.of("12A/1"), shownRows());
        search.setText("12/30");
        assertEquals(List.of(), shownRows());
        search.setText("");
        assertEquals(6, shownRows().size());

        search.setText("45");
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.location_listview);
        // Position 0 is the first row left by the filter, so with "45" typed it picks 45/1, not
        // the placeholder.
        shadowOf(list).performItemClick(0);
        assertEquals("45/1", ((TextView) activity.findViewById(R.id.surveyNo_button)).getText().toString());
        Intent map = submit();
        assertEquals("SurveyNo", map.getStringExtra("type"));
        // The chosen survey number's own coordinates are sent as strings.
        assertEquals("15.5760", map.getStringExtra("lat"));
        assertEquals("73.7390", map.getStringExtra("long"));
    }

    @Test
    public void submitOpensTheMapAtTheFirstLevelStillOpen() {
        Intent map = submit();
        assertEquals(MainMapActivity.class.getName(), map.getComponent().getClassName());
        assertEquals("State", map.getStringExtra("type"));
        assertEquals("GOA", map.getStringExtra("stat"));
        select(R.id.dist_spinner, "SOUTH GOA");
        assertEquals("District", submit().getStringExtra("type"));
        select(R.id.block_spinner, "Salcete");
        map = submit();
        assertEquals("Block", map.getStringExtra("type"));
        assertEquals("SOUTH GOA", map.getStringExtra("district"));
        assertEquals("Salcete", map.getStringExtra("block"));
        assertFalse(map.hasExtra("lat"));
        select(R.id.panchayath_spinner, "Colva");
        map = submit();
        assertEquals("Panchayath", map.getStringExtra("type"));
        assertEquals("Colva", map.getStringExtra("panchayath"));
        assertEquals("15.2800", map.getStringExtra("lat"));
    }

    @Test
    public void anotherPanchayathForgetsThePickedSurveyNumber() {
        chooseAnjuna();
        surveyPopupRows();
        // Row 1 is the first survey number after the placeholder, 12/1 in the unfiltered list.
        shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.location_listview)).performItemClick(1);
        assertEquals("SurveyNo", submit().getStringExtra("type"));

        // A new panchayath resets the survey button to its placeholder, so submit falls back to
        // the Panchayath level for the new place.
        select(R.id.panchayath_spinner, "Calangute");
        assertEquals("Select Survey No", ((TextView) activity.findViewById(R.id.surveyNo_button)).getText().toString());
        Intent map = submit();
        assertEquals("Panchayath", map.getStringExtra("type"));
        assertEquals("Calangute", map.getStringExtra("panchayath"));
    }

    @Test
    public void settingsMenuStartsAboutUsAndContactUs() {
        activity.findViewById(R.id.home_setting).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        assertEquals("About Us", menu.getMenu().getItem(0).getTitle().toString());
        // The menu's click listener is called directly with each item instead of tapping the shown
        // popup.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(0));
        assertEquals(AboutUsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // getNextStartedActivity removes the intent it returns, so the next call sees the Contact
        // Us start rather than About Us again.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(1));
        assertEquals(ContactUsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void lostConnectionShowsTheAlertAndRetryChecksAgain() throws InterruptedException {
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // With no active network, Developer.isConnectingToInternet returns false, so the broadcast
        // makes the activity show its alert.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Ui.idle();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
        assertEquals("No Internet Connection", shadowOf(alert).getTitle().toString());

        // Retry shows a ProgressDialog and finishes its recheck asynchronously. The loop polls up
        // to 100 times at 100 ms, about 10 s, idling the main looper each time so posted results
        // can run.
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Ui.idle();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog && progress.isShowing());
        for (int waited = 0; waited < 100 && progress.isShowing(); waited++) {
            Thread.sleep(100);
            Ui.idle();
        }
        assertFalse(progress.isShowing());
        // The network is still null, so the recheck raises a new alert rather than reusing the
        // first one.
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(alert, again);
        assertTrue(again.isShowing());
        again.dismiss();

        // Once connected, the broadcast brings no new alert: the latest alert is still the one
        // dismissed above.
        shadowOf(connectivity).setActiveNetworkInfo(online);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Ui.idle();
        assertSame(again, ShadowAlertDialog.getLatestAlertDialog());
    }

    private void chooseAnjuna() {
        select(R.id.dist_spinner, "NORTH GOA");
        select(R.id.block_spinner, "Bardez");
        select(R.id.panchayath_spinner, "Anjuna");
    }

    /**
     * Each call consumes one started intent and returns null if the click started nothing.
     */
    private Intent submit() {
        activity.findViewById(R.id.submit_button).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Relies on the popup opened by this click being the latest dialog.
     */
    private List<String> surveyPopupRows() {
        activity.findViewById(R.id.surveyNo_button).performClick();
        return shownRows();
    }

    private List<String> shownRows() {
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.location_listview);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // getView with no recycled view builds each row fresh, so every row the adapter holds
            // is read, whether or not a screen would show it.
            TextView row = list.getAdapter().getView(i, null, list).findViewById(R.id.list_name);
            rows.add(row.getText().toString());
        }
        return rows;
    }

    private void select(int spinnerId, String item) {
        Ui.select((Spinner) activity.findViewById(spinnerId), item);
    }

    private List<String> items(int spinnerId) {
        return Ui.items((Spinner) activity.findViewById(spinnerId));
    }
}
