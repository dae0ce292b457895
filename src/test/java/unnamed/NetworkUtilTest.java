/*
 * Checks with JUnit how NetworkUtil turns playback times into text and percentages in whole
 * seconds and finds tracks, and how TextFormatter capitalises words.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

/** The player's time arithmetic, the track lookup and the title casing. */
public class NetworkUtilTest {
    @Test
    public void formatDurationShowsHoursOnlyWhenThereAreAny() {
        assertEquals("01:02:05", NetworkUtil.formatDuration(3725000));
        // 125999 ms truncates to 125 s, or 2 min 5 s, with no hour field.
        assertEquals("02:05", NetworkUtil.formatDuration(125999));
        assertEquals("00:00", NetworkUtil.formatDuration(0));
    }

    @Test
    public void percentAndMillisWorkInWholeSeconds() {
        // Both times drop to whole seconds, 90 and 181, and 90 * 100 / 181 = 49.7 truncates to 49.
        assertEquals(49, NetworkUtil.calculatePercent(90500, 181000));
        assertEquals(0, NetworkUtil.calculatePercent(0, 500));
        // 3725400 ms is 3725 whole seconds; half is 1862.5, truncated to 1862 s.
        assertEquals(1862000, NetworkUtil.percentToMillis(50, 3725400));
        assertEquals(0, NetworkUtil.percentToMillis(50, 999));
    }

    @Test
    public void indexOfSongMatchesByIdAndFallsBackToZero() {
        Track a = new Track(), b = new Track(), c = new Track();
        a.setId(1);
        b.setId(2);
        c.setId(3);
        ArrayList<Track> list = NetworkUtil.removeNulls(new ArrayList<>(Arrays.asList(a, null, b)));
        assertEquals(2, list.size());
        assertEquals(1, NetworkUtil.indexOfSong(list, b));
        // c, id 3, is not in the list, so the result is 0, not -1.
        assertEquals(0, NetworkUtil.indexOfSong(list, c));
    }

    @Test
    public void titleCaseCapitalisesEachWordAndKeepsInputItCannotSplit() {
        assertEquals("Hello World ", TextFormatter.toTitleCase("hello world"));
        assertEquals("Hello ", TextFormatter.toTitleCase("heLLo"));
        assertEquals("a  b", TextFormatter.toTitleCase("a  b"));
    }
}
