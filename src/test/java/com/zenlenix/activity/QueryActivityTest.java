/*
 * Drives the query-building screen under Robolectric by opening QueryActivity with a TYPE extra,
 * choosing spinner items through Ui, clicking its buttons and reading back the query text, toasts
 * and the result it returns. The helpers all work on the shared activity field, so open must run
 * before any of them. One test builds two clauses joined by a condition and runs them; the other
 * walks the refusals one missing choice at a time, then clears and tries an empty run.
 */
package com.zenlenix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.zenlenix.R;
import com.zenlenix.Ui;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class QueryActivityTest {

    /**
     * Set by open; it is replaced at the start of each test.
     */
    private QueryActivity activity;

    private void open(String type) {
        // The TYPE extra picks which parameter lists the screen offers: LRIF gives Land_Use and
        // LMU, and FLF gives Slope.
        activity = Robolectric.buildActivity(QueryActivity.class, new Intent().putExtra("TYPE", type)).setup().get();
        Ui.idle();
    }

    private void pick(int spinnerId, String item) {
        Ui.select((Spinner) activity.findViewById(spinnerId), item);
    }

    /**
     * Returns the latest toast, which is an older one if this click showed none, so message checks
     * rely on each refusal toasting anew.
     */
    private String ok() {
        activity.findViewById(R.id.query_ok_Button).performClick();
        Ui.idle();
        return ShadowToast.getTextOfLatestToast();
    }

    private String text() {
        return ((EditText) activity.findViewById(R.id.query_EditText)).getText().toString();
    }

    @Test
    public void clausesAreBuiltFromTheListsAndRunReturnsTheText() {
        open("LRIF");
        pick(R.id.query_Spinner, "Land_Use");
        // The value list follows the chosen parameter and starts with the "Select" placeholder.
        assertEquals(List.of("Select", "Paddy", "Cashew", "Coconut", "Fallow"), Ui.items((Spinner) activity.findViewById(R.id.query_value_Spinner)));
        pick(R.id.query_value_Spinner, "Paddy");
        pick(R.id.operator_Spinner, "!=");
        ok();
        assertEquals("Land_Use != 'Paddy'", text());
        // After the first clause, the condition spinner appears, because later clauses need a
        // joiner.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.condition_Spinner).getVisibility());
        pick(R.id.query_Spinner, "LMU");
        pick(R.id.query_value_Spinner, "LMU-2");
        pick(R.id.operator_Spinner, "=");
        pick(R.id.condition_Spinner, "OR");
        ok();
        // Each later clause is added after a blank line and starts with its condition, giving
        // parameter, operator, then the quoted value.
        assertEquals("Land_Use != 'Paddy'\n\nOR LMU = 'LMU-2'", text());

        activity.findViewById(R.id.query_run_Button).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Run finishes with RESULT_OK and passes the whole query text as the result intent's data.
        assertEquals(text(), shadowOf(activity).getResultIntent().getData().toString());
    }

    @Test
    public void okRefusesEachMissingChoiceInTurnAndRunNeedsText() {
        open("FLF");
        // In the FLF list, Slope is the fifth entry.
        assertEquals("Slope", Ui.items((Spinner) activity.findViewById(R.id.query_Spinner)).get(4));
        assertEquals("Select parameter", ok());
        pick(R.id.query_Spinner, "Slope");
        assertEquals("Select parameter value", ok());
        pick(R.id.query_value_Spinner, "Steep");
        assertEquals("Select operator", ok());
        pick(R.id.operator_Spinner, ">=");
        ok();
        assertEquals("Slope >= 'Steep'", text());
        // Once text exists, ok without a condition is refused and the text stays unchanged.
        assertEquals("Select condition", ok());
        assertEquals("Slope >= 'Steep'", text());

        // Clear empties the text and hides the condition spinner again, so the next clause is a
        // first clause.
        activity.findViewById(R.id.query_clear_Button).performClick();
        assertEquals("", text());
        assertEquals(View.GONE, activity.findViewById(R.id.condition_Spinner).getVisibility());
        // With no text, run refuses and the screen stays open.
        activity.findViewById(R.id.query_run_Button).performClick();
        assertFalse(activity.isFinishing());
    }
}
