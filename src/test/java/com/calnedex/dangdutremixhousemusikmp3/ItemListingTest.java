/*
 * Checks two screens that show content from a URL. Mp3ListActivity fetches and lists the mp3 files
 * of one item from the local server. MessageURLActivity loads the URL it is handed into its
 * WebView.
 */
package com.calnedex.dangdutremixhousemusikmp3;

import static com.calnedex.dangdutremixhousemusikmp3.TestSupport.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import unnamed.JsonParser;
import unnamed.Track;

@RunWith(RobolectricTestRunner.class)
public class ItemListingTest {
    @Test
    public void listsTheMp3FilesOfTheItem() throws Exception {
        new JsonParser(app()); // as the screens before it do in the app's process: the parser's context
        // Title first, then the item keyword; the keyword also appears in the track URLs checked
        // below.
        Intent intent = new Intent(app(), Mp3ListActivity.class)
                .putExtra("key", new String[]{"Koplo Nonstop - 2020", "koplo-nonstop"});
        Mp3ListActivity activity = Robolectric.buildActivity(Mp3ListActivity.class, intent).setup().get();
        final ListView list = activity.findViewById(R.id.lsv_cat_item);
        // The adapter is set only after loading, so the test waits for it before counting rows.
        waitFor(() -> list.getAdapter() != null);

        assertEquals(2, list.getAdapter().getCount());
        Track first = (Track) list.getAdapter().getItem(0);
        // Titles and artist are compared character for character, double and trailing spaces
        // included.
        assertEquals("Koplo Nonstop  Satu", first.getTitle());
        assertEquals("Koplo Nonstop", first.getArtist());
        // The URL joins the server, "items", the keyword and the file name, with spaces encoded as
        // %20.
        assertEquals("http://127.0.0.1:8089/items/koplo-nonstop/Koplo%20Nonstop%2001.mp3", first.getUrl());
        assertEquals("Koplo Nonstop 02 ", ((Track) list.getAdapter().getItem(1)).getTitle());
    }

    @Test
    public void messageUrlActivityLoadsTheUrlItIsGiven() {
        Intent intent = new Intent(app(), MessageURLActivity.class).putExtra(unnamed.Constants.EXTRA_KEY, "http://127.0.0.1:8089/");
        MessageURLActivity activity = Robolectric.buildActivity(MessageURLActivity.class, intent).setup().get();
        // The WebView shadow records the last URL it was asked to load, without fetching it.
        assertEquals("http://127.0.0.1:8089/",
                Shadows.shadowOf((android.webkit.WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl());
    }
}
