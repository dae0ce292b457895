/*
 * Robolectric tests of SplashActivity, which fetches and caches the settings and then starts
 * Mp3MainActivity, or shows an error or update dialog instead. Tests wait for the next started
 * activity or a showing dialog, then check the cache database, stored preferences, dialog text or
 * the store Intent. One test replaces the default ProxySelector, so the field keeps the previous
 * one and @After restores it after every test.
 */
package com.calnedex.dangdutremixhousemusikmp3;

import static com.calnedex.dangdutremixhousemusikmp3.TestSupport.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import unnamed.AppUtils;
import unnamed.JsonCacheDao;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private final ProxySelector original = ProxySelector.getDefault();

    @After
    public void restoreProxy() {
        ProxySelector.setDefault(original);
    }

    @Test
    public void fetchesAndCachesTheSettingsThenOpensTheMainScreen() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        final Intent[] next = new Intent[1];
        // The array lets the lambda keep the Intent it consumed, because a second call to
        // nextStartedActivity would return the next one.
        waitFor(() -> (next[0] = nextStartedActivity()) != null);

        assertEquals(Mp3MainActivity.class.getName(), next[0].getComponent().getClassName());
        assertTrue(splash.isFinishing());
        JsonCacheDao dao = new JsonCacheDao(app());
        dao.open();
        // The cached copy must equal the settings file exactly, and the client id stored in
        // preferences is read from it.
        assertEquals(serverSettings(), dao.getDataByUrl("DataBaseSettingApp"));
        dao.close();
        assertEquals("standin-client-id", AppUtils.getApiPlayerUrl(app()));
        assertEquals(1, AppUtils.getLaunchCount(app()));
    }

    @Test
    public void theCacheGoesStaleOnlyWhenTheDayChanges() throws Exception {
        // A stored day equal to today's day of the month leaves the cached list fresh. Because 0
        // is never a day of the month, it marks the list stale. In both cases today's day is
        // stored.
        assertEquals(asList(false, true), staleAfterLaunch(SplashActivity.getDayOfMonth(new Date())));
        assertEquals(asList(true, true), staleAfterLaunch(0));
    }

    /** Launches with the given stored day and a fresh cached list: is the list stale after, and the day stored today? */
    private static List<Boolean> staleAfterLaunch(int storedDay) throws Exception {
        AppUtils.setLastPlayedDate(app(), storedDay);
        JsonCacheDao dao = new JsonCacheDao(app());
        dao.open();
        dao.upsertData("ListMainMp3Fragment", "cached list");
        dao.close();
        // Starting the splash is what updates the stale flag. Waiting for the next activity
        // ensures that work has finished before the flag is read.
        Robolectric.buildActivity(SplashActivity.class).setup();
        waitFor(() -> nextStartedActivity() != null);
        dao.open();
        boolean stale = dao.isMarkedUpdated("ListMainMp3Fragment");
        dao.close();
        return asList(stale, AppUtils.getLastPlayedDate(app()) == SplashActivity.getDayOfMonth(new Date()));
    }

    @Test
    public void showsTheErrorDialogWhenTheServerCannotBeReachedAndNothingIsCached() throws Exception {
        // every connection goes through a proxy that nobody listens on
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 9)));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        Robolectric.buildActivity(SplashActivity.class).setup();
        // With nothing cached and the connection failing, the error dialog must show and no
        // activity may start.
        waitFor(() -> latestDialog() != null && latestDialog().isShowing());

        TextView message = latestDialog().findViewById(android.R.id.message);
        assertTrue(message.getText().toString().startsWith("Pastikan anda mempunyai koneksi internet"));
        assertNull(nextStartedActivity());
    }

    @Test
    public void settingsThatAnnounceAnUpdateShowTheUpdateDialogInstead() throws Exception {
        // Swaps the pair isUpdate "0" with an empty comUpdate for isUpdate "1" with a package
        // name. This only takes effect if the settings file has that exact spacing.
        cacheSettings(serverSettings().replace("\"isUpdate\": \"0\", \"comUpdate\": \"\"",
                "\"isUpdate\": \"1\", \"comUpdate\": \"com.example.newapp\""));
        Robolectric.buildActivity(SplashActivity.class).setup();
        waitFor(() -> latestDialog() != null && latestDialog().isShowing());

        TextView message = latestDialog().findViewById(android.R.id.message);
        assertTrue(message.getText().toString().startsWith("Applikasi ini telah diganti"));
        // button3 is the dialog's neutral button. Pressing it must open the store page of the
        // package named in comUpdate.
        latestDialog().findViewById(android.R.id.button3).performClick();
        idle(100);
        assertEquals("market://details?id=com.example.newapp", nextStartedActivity().getDataString());
    }
}
