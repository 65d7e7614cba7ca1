/*
 * Robolectric tests that drive the nanny screens through the NannyTestBase helpers, with the stub
 * server's store as shared state. clickForMessage waits for a dialog newer than the one shown
 * before the click, so each message read belongs to that click. One test empties the store's areas
 * and refills them in a finally block; another removes angelapi from paid and does not put it
 * back.
 */
package systems.altefen.org.angelapp.nanny;

import android.view.View;
import android.widget.Spinner;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import systems.altefen.org.angelapp.PayActivationActivity;
import systems.altefen.org.angelapp.R;
import systems.altefen.org.angelapp.crud.BlacklistActivity;
import systems.altefen.org.angelapp.crud.NannyActivity;
import systems.altefen.org.angelapp.crud.NannySearchActivity;
import systems.altefen.org.angelapp.crud.OtherServicesActivity;
import systems.altefen.org.angelapp.crud.SearchBlacklistActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules the nanny jobs rest on: the search form's checks, the payment gate and the server's error replies. */
@RunWith(RobolectricTestRunner.class)
public class NannyRulesTest extends NannyTestBase {

    /**
     * Each step fills one more criterion and expects the next message, so the test pins the order
     * of checks: county, constituency, duration, dates, services, age group, then qualification.
     */
    @Test
    public void searchFormChecksEachCriterionInTurn() {
        NannySearchActivity search = Robolectric.buildActivity(NannySearchActivity.class).setup().get();
        waitFor(() -> search.findViewById(R.id.nannysearchview).isShown());
        View button = search.findViewById(R.id.buttonSearch);
        assertEquals("Please specify a county", clickForMessage(button));
        pick(search.findViewById(R.id.spinnerCounty), "Nairobi");
        assertEquals("Please specify a constituency", clickForMessage(button));
        pick(search.findViewById(R.id.spinnerLocation), "Westlands");
        assertEquals("Please specify a duration", clickForMessage(button));
        select(search.findViewById(R.id.spinnerDurationType), "Day Time");
        select(search.findViewById(R.id.spinnerDate), "01");
        select(search.findViewById(R.id.spinnerMonth), "Jan");
        // Day 01 of Jan, with the year spinner at its starting entry, is expected to fall before
        // today.
        assertEquals("Start date cannot be before today's date", clickForMessage(button));
        Spinner year = search.findViewById(R.id.spinnerYear);
        // Moving the start year one entry on gets past the start-date check while spinnerYear2 is
        // still at its starting entry, hence the end-date message.
        year.setSelection(1);
        assertEquals("End date cannot be before start date", clickForMessage(button));
        // The end year takes the same text as the start year, so the end is no longer before the
        // start.
        select(search.findViewById(R.id.spinnerYear2), year.getSelectedItem().toString());
        assertEquals("Please select at least one service", clickForMessage(button));
        pick(search.findViewById(R.id.mySpinner), "Child Care");
        assertEquals("Please specify the age group", clickForMessage(button));
        pick(search.findViewById(R.id.mySpinnerAgeGroup), "1 - 3 years");
        assertTrue(clickForMessage(button).startsWith("Please specify a qualification"));
    }

    @Test
    public void otherServicesSearchAsksForAnArea() throws Exception {
        // kept is a separate copy parsed from the text, because areas itself is emptied in place
        // below.
        JSONArray areas = server.store().areas, kept = new JSONArray(areas.toString());
        while (areas.length() > 0) areas.remove(0);
        try {
            OtherServicesActivity other = Robolectric.buildActivity(OtherServicesActivity.class).setup().get();
            waitFor(() -> other.findViewById(R.id.othersearchview).isShown());
            assertEquals("Please specify an area", clickForMessage(other.findViewById(R.id.buttonSearch)));
        } finally {
            // Refilling the same array in finally puts the areas back for later tests even when
            // the assertion fails.
            for (int i = 0; i < kept.length(); i++) areas.put(kept.get(i));
        }
    }

    @Test
    public void unpaidSearchOpensThePaymentScreen() {
        // The account is made unpaid whatever earlier tests put in the shared paid set.
        server.store().paid.remove("angelapi");
        NannySearchActivity search = Robolectric.buildActivity(NannySearchActivity.class).setup().get();
        fillSearch(search, "0 - 1 years");
        assertTrue(clickForMessage(search.findViewById(R.id.buttonSearch)).contains("pay for activation"));
        ok();
        PayActivationActivity pay = follow(search, PayActivationActivity.class);
        assertTrue(text(root(pay), R.id.textViewPayActivation).contains("activation fee"));
        assertFalse(server.store().paid.contains("angelapi"));
    }

    @Test
    public void serverErrorRepliesAreShown() {
        BlacklistActivity blacklist = Robolectric.buildActivity(BlacklistActivity.class).setup().get();
        // Each screen here is given national id 99999999, which the test expects the server not to
        // know.
        type(root(blacklist), R.id.editTextNationalID, "99999999");
        type(root(blacklist), R.id.editTextReason, "Unknown");
        assertEquals("No nanny with national id 99999999", clickForMessage(blacklist.findViewById(R.id.buttonBlacklist)));

        NannyActivity register = Robolectric.buildActivity(NannyActivity.class).setup().get();
        type(root(register), R.id.editTextNationalID, "99999999");
        assertEquals("No nanny with national id 99999999", clickForMessage(register.findViewById(R.id.buttonSearch)));

        SearchBlacklistActivity search = Robolectric.buildActivity(SearchBlacklistActivity.class).setup().get();
        type(root(search), R.id.editTextNationalID, "99999999");
        // This screen shows the reply in resultView instead of a dialog, so the test clicks
        // directly and waits for that view.
        search.findViewById(R.id.buttonSearch).performClick();
        waitFor(() -> search.findViewById(R.id.resultView).isShown());
        assertEquals("No nanny has the national ID 99999999", text(root(search), R.id.textViewBlacklistStatus));
    }
}
