/*
 * Robolectric tests of Mp3SearchActivity, which lists matches from the app server first and
 * track-search matches after them. Before each test the server settings are cached and a client id
 * for the track search is stored. The search activity is built from an Intent whose "key" extra
 * holds two forms of the query. Tests wait for the list adapter or the info text to appear before
 * asserting.
 */
package com.calnedex.dangdutremixhousemusikmp3;

import static com.calnedex.dangdutremixhousemusikmp3.TestSupport.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import unnamed.AppUtils;
import unnamed.Track;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    @Before
    public void settings() throws Exception {
        cacheSettings(serverSettings());
        // The client id the track search sends with its requests.
        AppUtils.setApiPlayerUrl(app(), "standin-client-id");
        AppUtils.setShowMessage(app(), true);
    }

    @Test
    public void theSearchDialogOpensTheSearchWhichListsServerThenTrackSearchMatches() throws Exception {
        Mp3MainActivity main = Robolectric.buildActivity(Mp3MainActivity.class).setup().get();
        idle(100);
        main.findViewById(R.id.mySearch).performClick();
        // Typing "Koplo" must produce the key array {"Koplo ", "koplo"}: the first entry with a
        // trailing space, the second lower-cased.
        answerInput("Koplo");
        Intent search = nextStartedActivity();
        assertEquals(Mp3SearchActivity.class.getName(), search.getComponent().getClassName());
        assertArrayEquals(new String[]{"Koplo ", "koplo"}, search.getStringArrayExtra("key"));

        Mp3SearchActivity activity = Robolectric.buildActivity(Mp3SearchActivity.class, search).setup().get();
        final ListView list = activity.findViewById(R.id.lsv_cat_item);
        waitFor(() -> list.getAdapter() != null);

        // The two server matches come first, then the track-search match. Its URL field holds its
        // numeric id, 9002, rather than a web address.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Koplo Jaranan Full", ((Track) list.getAdapter().getItem(0)).getTitle());
        assertEquals("Kopi Dangdut Koplo", ((Track) list.getAdapter().getItem(1)).getTitle());
        Track fromTrackSearch = (Track) list.getAdapter().getItem(2);
        assertEquals("Koplo Soundcloud Session", fromTrackSearch.getTitle());
        assertEquals("9002", fromTrackSearch.getUrl());
    }

    @Test
    public void aQueryThatMatchesNothingSaysSo() throws Exception {
        // Nothing matches "Zzz" in either source, so the info text says so and no adapter is set.
        Intent search = new Intent(app(), Mp3SearchActivity.class).putExtra("key", new String[]{"Zzz", "zzz"});
        Mp3SearchActivity activity = Robolectric.buildActivity(Mp3SearchActivity.class, search).setup().get();
        final TextView info = activity.findViewById(R.id.textInfo);
        waitFor(() -> info.getVisibility() == View.VISIBLE);

        assertEquals("Song not found..!!", info.getText().toString());
        assertNull(((ListView) activity.findViewById(R.id.lsv_cat_item)).getAdapter());
    }

    private static Mp3SearchActivity search(String words) {
        // Puts the same words in both slots of the key array.
        Intent search = new Intent(app(), Mp3SearchActivity.class).putExtra("key", new String[]{words, words});
        return Robolectric.buildActivity(Mp3SearchActivity.class, search).setup().get();
    }

    @Test
    public void aPullToRefreshListsTheTrackSearchMatchesOnceAgain() throws Exception {
        // the server has nothing for these words, the track search has one
        Mp3SearchActivity activity = search("soundcloud session");
        final ListView list = activity.findViewById(R.id.lsv_cat_item);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getCount());

        // Keeps the first adapter so the wait can tell when the refresh has set a new one.
        final Object before = list.getAdapter();
        SwipeRefreshLayout refresh = activity.findViewById(R.id.swipeRefreshLayout);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(refresh, "mListener")).onRefresh();
        idle(3000);
        waitFor(() -> list.getAdapter() != before);
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void anErrorStatusFromEitherServerShowsTheFailureMessage() throws Exception {
        // Only plain http requests are answered with 503. After the proxy is removed, a different
        // client id makes the second search fail with the same message.
        Runnable undo = answerHttpWith(503);
        try {
            TextView info = search("koplo").findViewById(R.id.textInfo);
            waitFor(() -> info.getVisibility() == View.VISIBLE);
            assertEquals("Failed get Songs..!!\r\nClick for Reload.", info.getText().toString());
        } finally {
            undo.run();
        }

        AppUtils.setApiPlayerUrl(app(), "a-revoked-client-id");
        TextView info = search("session").findViewById(R.id.textInfo);
        waitFor(() -> info.getVisibility() == View.VISIBLE);
        assertEquals("Failed get Songs..!!\r\nClick for Reload.", info.getText().toString());
    }
}
