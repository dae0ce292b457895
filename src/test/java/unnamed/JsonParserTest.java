/*
 * Unit tests of JsonParser's settings readers and of its parsers for albums, file listings,
 * channels and track-search results. They run under Robolectric because the parser takes a
 * Context, and channel parsing is checked against a row in the downloaded-track database.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class JsonParserTest {
    private JsonParser parser;

    @Before
    public void parser() {
        parser = new JsonParser(RuntimeEnvironment.getApplication());
    }

    @Test
    public void theSettingsReadersGiveNullOrFalseForMissingOrEmptyValues() {
        String settings = "{\"tab_SoundPage\":{\"KW_Search\":\"Koplo\"},\"api_key_soundcloud\":\"\","
                + "\"upp_update_available\":{\"isUpdate\":\"2\",\"comUpdate\":\"x\"},"
                + "\"Admob_iklan_data\":{\"banner_id\":\"b\"}}";
        // Missing keys, null input and empty strings all read as null. isUpdate is true only for
        // "1", so "2" reads as false. Text that is not JSON yields null rather than an exception.
        // isFacebookAdsEnabled returns true for "0" and false for "1".
        assertEquals("Koplo", JsonParser.getSearchKeyword(settings));
        assertNull(JsonParser.getSearchKeyword("{}"));
        assertNull(JsonParser.getSearchKeyword(null));
        assertNull(JsonParser.getSoundcloudApiKey(settings));
        assertEquals("k", JsonParser.getSoundcloudApiKey("{\"api_key_soundcloud\":\"k\"}"));
        assertFalse(JsonParser.isUpdateAvailable(settings));
        assertTrue(JsonParser.isUpdateAvailable("{\"upp_update_available\":{\"isUpdate\":\"1\"}}"));
        assertEquals("x", JsonParser.getUpdateMessage(settings));
        assertEquals("b", parser.getAdmobBannerId(settings));
        assertNull(parser.getAdmobInterstitialId(settings));
        assertNull(parser.getAdmobRewardVideoId("not json"));
        assertTrue(JsonParser.isFacebookAdsEnabled("{\"is_ads_facebook\":\"0\"}"));
        assertFalse(JsonParser.isFacebookAdsEnabled("{\"is_ads_facebook\":\"1\"}"));
    }

    @Test
    public void albumsStopAtTheFirstEntryWithAMissingKey() {
        // Parsing stops at the second entry, which lacks Artist and Kw_Search, so the complete
        // third entry is dropped too. Null input gives an empty list, not null.
        ArrayList<Album> albums = JsonParser.parseAlbumTracks("{\"album_sound_data\":["
                + "{\"Title\":\"A\",\"Artist\":\"B\",\"Kw_Search\":\"C\"},{\"Title\":\"D\"},"
                + "{\"Title\":\"E\",\"Artist\":\"F\",\"Kw_Search\":\"G\"}]}");
        assertEquals(1, albums.size());
        assertEquals("C", albums.get(0).getSearchKeyword());
        assertTrue(JsonParser.parseAlbumTracks(null).isEmpty());
    }

    @Test
    public void fileListingsKeepOnlyMp3sWithCleanedTitlesAndEncodedUrls() {
        ArrayList<Track> tracks = JsonParser.parseFileTracks("{\"d1\":\"host\",\"dir\":\"/d\",\"files\":["
                + "{\"name\":\"a song.MP3\",\"title\":\"love me (remix) feat. Someone\"},"
                + "{\"name\":\"other track.mp3\"},{\"name\":\"cover.jpg\",\"title\":\"Cover\"},{\"name\":\"a\"}]}", "Artist");
        assertEquals(2, tracks.size());
        assertEquals("Love Me ", tracks.get(0).getTitle());
        assertEquals("http://host/d/a%20song.MP3", tracks.get(0).getUrl());
        assertEquals("Other Track ", tracks.get(1).getTitle());
        assertEquals(Integer.valueOf(-111), tracks.get(1).getId());
        assertEquals("Artist", tracks.get(1).getArtist());
    }

    @Test
    public void channelsCarryTheDownloadedPathOnlyWhileTheFileExists() throws Exception {
        // A temp file is saved as track 7's download path. The entry holding only id 8 is skipped,
        // and only channel 7 carries the path, and only while the file exists.
        java.io.File file = java.io.File.createTempFile("song", ".mp3");
        Track saved = new Track();
        saved.setId(7);
        saved.setDownloadPath(file.getPath());
        DownloadedTrackDao dao = new DownloadedTrackDao(RuntimeEnvironment.getApplication());
        dao.open();
        dao.insertTrack(saved);
        dao.close();
        String json = "{\"SongChannelList\":[{\"id\":7,\"video_title\":\"T\",\"category_name\":\"C\","
                + "\"video_description\":\"L\",\"video_url\":\"http://u\"},{\"id\":8}]}";

        ArrayList<Track> tracks = JsonParser.parseChannels(json);
        assertEquals(1, tracks.size());
        assertEquals(file.getPath(), tracks.get(0).getDownloadPath());
        assertEquals("L", tracks.get(0).getLyric());
        file.delete();
        assertNull(JsonParser.parseChannels(json).get(0).getDownloadPath());
    }

    @Test
    public void trackSearchResultsCarryTheirIdAsUrl() {
        // A track-search result stores its numeric id as a string in the URL field and gets a
        // fixed artist name.
        ArrayList<Track> tracks = JsonParser.parseSoundcloudCollection("{\"collection\":[{\"id\":42,\"title\":\"X\"}]}");
        assertEquals("42", tracks.get(0).getUrl());
        assertEquals("Soundcloud", tracks.get(0).getArtist());
    }
}
