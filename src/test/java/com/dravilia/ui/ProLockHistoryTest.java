/*
 * A Robolectric test of a Pro lock's history page. Before the lock screen opens, the server gets
 * two accesses by another user. The test then moves the pager to the history page and reads the
 * list back row by row. Next it adds a third access on the server and fires the pull-to-refresh by
 * calling the refresh layout's listener directly. The spinner must be on at once and off again
 * when the reloaded history holds three entries, with the new access at the top.
 */
package com.dravilia.ui;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.dravilia.R;
import com.dravilia.standin.ApiServer;
import com.dravilia.standin.MainScreenApi;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The Pro lock's history tab: the lock's accesses by day, newest first, refreshed by pulling. */
@RunWith(RobolectricTestRunner.class)
public class ProLockHistoryTest {

    @BeforeClass
    public static void startServers() throws Exception {
        // ProLock's servers are shared by the class: the API server, and the PubNub server that
        // ProLock hands to the API server's lock screen part.
        ProLock.startServers();
    }

    @AfterClass
    public static void stopServers() {
        ProLock.stopServers();
    }

    /** Each row as "name: action" (a day header as "# day", the list's closing header left out). */
    static List<String> rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<>();
        // The loop stops one item short of the count because the adapter's last item is the
        // closing header. For example, one day header and two accesses give a count of 4 and three
        // strings.
        for (int i = 0; i < adapter.getCount() - 1; i++) {
            View row = adapter.getView(i, null, list);
            TextView name = row.findViewById(R.id.name);
            // A row with no name view counts as a day header. Any other row must also have an
            // action view, or the cast and lookup fail.
            rows.add(name == null ? "# day" : name.getText() + ": " + ((TextView) row.findViewById(R.id.action)).getText());
        }
        return rows;
    }

    @Test
    public void theHistoryListsAccessesAndAPullShowsANewOne() throws Exception {
        ApiServer.User me = ProLock.server.addUser("pro-history@user.example", "Passw0rd", "Hayashi");
        ApiServer.User guest = ProLock.server.addUser("pro-guest2@user.example", "Passw0rd", "Ueda");
        MainScreenApi.Key key = ProLock.key(me, "Gallery", 1);
        ProLock.server.lockScreen.addHistory(key, ApiServer.json(guest), false, 5);
        ProLock.server.lockScreen.addHistory(key, ApiServer.json(guest), true, 6);
        ProLock.server.lockScreen.addBridge(key, UUID.randomUUID());
        Dravilia2Activity screen = ProLock.open(me, "Gallery");

        ((ViewPager) screen.findViewById(R.id.pager)).setCurrentItem(2);
        // Polls the looper until the screen holds a history list, so the rows below are read only
        // after the page has loaded.
        MainScreen.idleUntil(() -> screen.getHistories() != null);
        ListView list = screen.findViewById(R.id.dravilia_history);
        assertEquals(Arrays.asList("# day", "Ueda: Locked with an NFC card", "Ueda: Unlocked by hand"), rows(list));

        // a remote unlock on the server, then a refresh: the reload's start event shows the spinner until the page is in
        ProLock.server.lockScreen.addHistory(key, ApiServer.json(me), false, 4);
        SwipeRefreshLayout refresh = screen.findViewById(R.id.refresh);
        // SwipeRefreshLayout offers no public call that fires its listener. The private mListener
        // field is therefore read by reflection and invoked as a pull would invoke it.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        // This is checked before any idling, so the spinner must already be on when the refresh
        // call returns.
        assertTrue(refresh.isRefreshing());
        // Three histories means the reload brought back the new access together with the two
        // earlier ones.
        MainScreen.idleUntil(() -> screen.getHistories().size() == 3);
        assertFalse(refresh.isRefreshing());
        assertEquals(Arrays.asList("# day", "Hayashi: Unlocked remotely", "Ueda: Locked with an NFC card",
                "Ueda: Unlocked by hand"), rows(list));
    }
}
