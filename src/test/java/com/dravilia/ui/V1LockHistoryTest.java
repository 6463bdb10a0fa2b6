package com.dravilia.ui;

import android.widget.AbsListView;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dravilia.R;
import com.dravilia.standin.ApiServer;
import com.dravilia.standin.MainScreenApi;
import com.dravilia.standin.V1LockApi;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The v1 lock's history tab: pages of 20, newest first, under a header for each day; scrolling to the end loads the next page. */
@RunWith(RobolectricTestRunner.class)
public class V1LockHistoryTest {

    @BeforeClass
    public static void startServers() throws Exception {
        V1Lock.startServers();
    }

    @AfterClass
    public static void stopServers() {
        V1Lock.stopServers();
    }

    @Test
    public void pagesOfTwentyUnderDayHeaders() throws Exception {
        ApiServer.User me = V1Lock.server.addUser("v1-history@user.example", "Passw0rd", "Hayashi");
        ApiServer.User guest = V1Lock.server.addUser("v1-history-guest@user.example", "Passw0rd", "Ueda");
        MainScreenApi.Key key = V1Lock.key(me, "Gallery", 1);
        // One day in milliseconds. Times are based on 12:00 today, so adding up to 25 minutes
        // never crosses midnight into another day.
        long day = 86400000L;
        Calendar noon = Calendar.getInstance();
        noon.set(Calendar.HOUR_OF_DAY, 12);
        noon.set(Calendar.MINUTE, 0);
        long now = noon.getTimeInMillis();
        // 25 accesses the day before yesterday, then a key given and 4 accesses yesterday
        for (int i = 0; i < 25; i++) {
            // Event i sits i minutes after noon two days back. Even i passes true and odd i passes
            // false, so the newest, i=24, passes true.
            V1Lock.server.v1Lock.addHistory(key.lock.id, guest.id, 0, i % 2 == 0, null).createdAt = new Date(now - 2 * day + i * 60000);
        }
        // Placed exactly at noon yesterday, before the four accesses that follow, so it lists last
        // under yesterday's header.
        V1Lock.server.v1Lock.addHistory(key.lock.id, me.id, 2, false, 0).createdAt = new Date(now - day);
        for (int i = 0; i < 4; i++) {
            V1LockApi.History h = V1Lock.server.v1Lock.addHistory(key.lock.id, guest.id, 0, i % 2 == 1, null);
            // Access i sits i+1 minutes after yesterday's noon, so i=3 is the newest overall and
            // passes true, shown as "locked".
            h.createdAt = new Date(now - day + (i + 1) * 60000);
        }
        DraviliaActivity screen = V1Lock.open(me, "Gallery");

        V1Lock.showTab(screen, 2);
        MainScreen.idleUntil(() -> screen.getHistories() != null && screen.getHistories().size() == 20);
        ListView list = screen.findViewById(R.id.dravilia_history);
        List<String> first = ProLockHistoryTest.rows(list);
        // 20 events plus 2 headers make 22 rows. That is yesterday's 5 (accesses i=3,2,1,0, then
        // the key given at row 5) and the newest 15 of the 25 from the day before, under the
        // header at row 6.
        assertEquals(22, first.size());
        assertEquals("# day", first.get(0));
        assertEquals("Ueda: locked", first.get(1));
        assertEquals("Ueda: unlocked", first.get(2));
        assertEquals("Hayashi: gave a key", first.get(5));
        assertEquals("# day", first.get(6));

        // the bottom row comes into view: the next page, from the 20th
        Field scroll = AbsListView.class.getDeclaredField("mOnScrollListener");
        // The list's scroll listener is kept in a private AbsListView field, so it is read by
        // reflection.
        scroll.setAccessible(true);
        ((AbsListView.OnScrollListener) scroll.get(list)).onScroll(list, list.getAdapter().getCount() - 1, 1, list.getAdapter().getCount());
        // The last 10 events of the day before arrive, making 30 events and 32 rows, since no new
        // day starts.
        MainScreen.idleUntil(() -> screen.getHistories().size() == 30);
        assertEquals(32, ProLockHistoryTest.rows(list).size());
        // Two GETs: one for the first page and one triggered by the scroll.
        assertEquals(2, V1Lock.server.requests().stream().filter(r -> r.equals("GET /v1/histories")).count());
    }

    @Test
    public void pullingAgainAfterAFailedLoadShowsTheHistory() throws Exception {
        ApiServer.User me = V1Lock.server.addUser("v1-history-retry@user.example", "Passw0rd", "Mori");
        MainScreenApi.Key key = V1Lock.key(me, "Studio", 1);
        V1Lock.server.v1Lock.addHistory(key.lock.id, me.id, 0, true, null);
        // The server is shared by the class, so the request count is taken before opening and
        // compared as a difference.
        int before = MainScreen.count(V1Lock.server, "GET /v1/histories");
        V1Lock.server.v1Lock.refuseHistories = true;
        DraviliaActivity screen = V1Lock.open(me, "Studio");
        V1Lock.showTab(screen, 2);
        // Wait for exactly one more request, the refused one, before letting the server answer
        // again.
        MainScreen.idleUntil(() -> MainScreen.count(V1Lock.server, "GET /v1/histories") == before + 1);

        V1Lock.server.v1Lock.refuseHistories = false;
        // The refresh layout is the history list's parent; pulling it makes the screen ask the
        // server again.
        MainScreen.pullToRefresh((SwipeRefreshLayout) screen.findViewById(R.id.dravilia_history).getParent());
        MainScreen.idleUntil(() -> screen.getHistories() != null && screen.getHistories().size() == 1);
    }
}
