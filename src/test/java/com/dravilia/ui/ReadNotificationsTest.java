/*
 * Checks the notification tab end to end: the unread badge, marking rows read, opening an
 * important notice's link and pulling to refresh. Two notifications are put on the server before
 * the main screen starts, and the badge is read once the first notification fetch is seen. The
 * list is measured and laid out by hand so its rows exist as child views, then the fragment's
 * adapter refresh sends a PUT for each row. A third notification added afterwards appears only
 * after a pull to refresh triggers a second fetch.
 */
package com.dravilia.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dravilia.R;
import com.dravilia.standin.ApiServer;
import com.dravilia.standin.MainScreenApi;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ReadNotificationsTest {

    static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = MainScreen.startServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void badgeCountsUnreadRowsAreMarkedReadImportantOnesOpenTheBrowser() throws Exception {
        ApiServer.User me = server.addUser("news@user.example", "Passw0rd", "Nora");
        MainScreenApi.Notification plain = server.mainScreen.addNotification(me, "info", "Your key was shared", null);
        // Only this one carries a link, so only it should open a browser when tapped.
        MainScreenApi.Notification important = server.mainScreen.addNotification(me, "info_important",
                "Maintenance tonight", "https://news.example/maintenance");
        MainActivity main = MainScreen.start(server, me);
        MainScreen.idleUntil(() -> server.requests().contains("GET /v1/notifications"));

        TextView badge = main.findViewById(R.id.tab_badge2);
        assertEquals(View.VISIBLE, badge.getVisibility());
        // Both notifications start unread, so the badge shows 2.
        assertEquals("2", badge.getText().toString());

        MainScreen.showTab(main, 1);
        ListView list = main.findViewById(android.R.id.list);
        // No layout pass runs on its own here; without measure and layout the list has no child
        // rows to count or click.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        assertEquals(2, list.getAdapter().getCount());
        // The refresh is what marks the shown rows read, one PUT per notification id.
        MainScreen.fragment(main, NotificationFragment.class).refreshAdapter();
        MainScreen.idleUntil(() -> server.requests().contains("PUT /v1/notifications/" + plain.id)
                && server.requests().contains("PUT /v1/notifications/" + important.id));
        // With every row read the badge is hidden, and the server record of the plain one now has
        // status 1.
        MainScreen.idleUntil(() -> badge.getVisibility() == View.INVISIBLE);
        assertEquals(1, plain.status);

        // newest first: the cache holds the server's list reversed
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // Child 0 is the important notice, the newer of the two, so clicking it starts a view
        // intent for its link.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent browser = MainScreen.nextStarted(main);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse("https://news.example/maintenance"), browser.getData());

        server.mainScreen.addNotification(me, "info", "A new key", null);
        MainScreen.pullToRefresh((SwipeRefreshLayout) list.getParent());
        // Done when a second fetch has happened and the list shows all three notifications.
        MainScreen.idleUntil(() -> MainScreen.count(server, "GET /v1/notifications") >= 2 && list.getAdapter().getCount() == 3);
    }
}
