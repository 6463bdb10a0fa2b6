/*
 * Picks a country calling code for the password-reset phone field by searching a country list. The
 * reset screen's country-code control starts CountryCodeListActivity for a result. The test builds
 * that activity from the captured intent, filters the list with a search query, taps the one row
 * left and checks that the result intent carries the code. It then delivers that result back to
 * the reset activity, whose stored country code must match.
 */
package com.dravilia.ui;

import static com.dravilia.ui.AccountFlow.click;
import static com.dravilia.ui.AccountFlow.start;
import static com.dravilia.ui.AccountFlow.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.SearchView;

import com.dravilia.R;
import com.dravilia.standin.ApiServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Choosing a country calling code from the reset screen's phone-number field (J6). */
@RunWith(RobolectricTestRunner.class)
public class CountryCodeListTest {

    static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // startForApp is used here instead of MainScreen.startServer, since no user is signed in
        // during this test.
        server = ApiServer.startForApp();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void chooseCountryCode() {
        ResetPasswordActivity reset = ResetPasswordTest.resetPassword(start(server, null).get());
        click(reset, R.id.country_code);
        // The reset screen starts the list for a result, so the intent is read from the for-result
        // queue.
        Intent pick = shadowOf(reset).getNextStartedActivityForResult().intent;
        assertEquals(CountryCodeListActivity.class.getName(), pick.getComponent().getClassName());

        ActivityController<CountryCodeListActivity> controller = Robolectric.buildActivity(CountryCodeListActivity.class, pick).setup();
        CountryCodeListActivity list = controller.get();
        ((SearchView) list.findViewById(R.id.search_box)).setQuery("kingdom", false);
        ListView countries = list.findViewById(R.id.country_list);
        // The filter may not apply at once. The wait ends when exactly one row is left, so
        // position 0 is the match.
        waitFor(() -> countries.getAdapter().getCount() == 1);
        // performItemClick needs a row view, so the adapter's view for position 0 is passed, with
        // position 0 and id 0.
        countries.performItemClick(countries.getAdapter().getView(0, null, countries), 0, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        assertEquals("+44", shadowOf(list).getResultIntent().getStringExtra("country_code"));

        // Robolectric does not carry results between activities by itself. receiveResult hands the
        // list's code and intent to the reset screen as its result callback would receive them.
        shadowOf(reset).receiveResult(pick, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        assertEquals("+44", reset.getCountryCode());
    }
}
