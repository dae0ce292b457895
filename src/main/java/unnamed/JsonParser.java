/*
 * Turns JSON text into Track and Album lists and reads single settings, such as the search
 * keyword, the update notice and ad ids, out of a configuration object. Each method parses its own
 * input, catches JSONException, prints it and returns what it has: null, false or the entries
 * parsed before the failure. The Context is a static field set only by the constructor, so the
 * static methods that open a DownloadedTrackDao depend on a JsonParser having been built first.
 * Some getters are static and some need an instance.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser {

    /**
     * Shared by all instances; each new JsonParser replaces it.
     */
    private static Context context;

    public JsonParser(Context context){
        this.context = context;
    }

    /**
     * If tab_SoundPage or KW_Search is absent, org.json throws and the catch returns null, the
     * same result as null input.
     */
    public static String getSearchKeyword(String dataJson) {
        try {
            if(dataJson != null) {
                JSONObject jsonObj = new JSONObject(dataJson);

                JSONObject allData = jsonObj.getJSONObject("tab_SoundPage");

                if(allData != null){
                    String keyword = allData.getString("KW_Search");
                    return keyword;
                }

            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    //remove title parts like (feat. Adele, etc..) from Title
    private static String cleanTitle(String title){
        //remove stuff in brackets (including bracket chars)
        String newTitle = title.replaceAll("\\(.*\\)","");

        //remove feat. xxxx
        newTitle = newTitle.replaceAll("(?i)\\s+(feat|feat.)\\s+.*$", "");

        //trim whitespace
        return newTitle.trim();
    }


    /**
     * Builds tracks from a file listing with host d1, folder dir and a files array; entries whose
     * name does not end in .mp3 are dropped, and an entry that fails to parse is skipped while the
     * rest go on. Every track gets id -111, no download path, the given artist and a fixed lyric
     * text.
     */
    public static ArrayList<Track> parseFileTracks(String dataJson, String artist) {

        // The DAO opened here is closed before returning.
        DownloadedTrackDao downloadedTrackDao = new DownloadedTrackDao(context);
        downloadedTrackDao.open();

        ArrayList<Track> trackList = new ArrayList<Track>();
        try {
            JSONObject jsonObj = new JSONObject(dataJson);

            // If d1, dir or files is absent, the throw goes straight to the outer catch, so the
            // list comes back empty.
            String d1 = jsonObj.getString("d1");
            String dir = jsonObj.getString("dir");
            JSONArray files = jsonObj.getJSONArray("files");
            for (int i = 0; i < files.length(); ++i) {
                try {
                    Track item = new Track();
                    JSONObject fileObject = (JSONObject) files.get(i);

                    try {
                        // Example: 'hello (Live) feat. Adele' loses the bracket part and the feat
                        // tail in cleanTitle, then toTitleCase gives 'Hello ' with a trailing
                        // space, because it appends one after every word.
                        item.setTitle(TextFormatter.toTitleCase(cleanTitle(fileObject.getString("title"))));
                    }
                    catch(JSONException err){
                        // no title in the entry, derive it from the file name
                        String filename = TextFormatter.toTitleCase(cleanTitle(fileObject.getString("name").toLowerCase().replace(".mp3","")));
                        // The name is lowercased first, so 'MY SONG.MP3' becomes 'my song' and
                        // then 'My Song '; a double space inside, such as the one left by the
                        // removed bracket in 'a (x) b', makes toTitleCase fail and return its
                        // input unchanged. If name is absent too, the throw leaves this catch and
                        // the entry is skipped.
                        item.setTitle(filename);
                    }

                    String filename = fileObject.getString("name");


                    try {
                        String filenameEncoded = Uri.encode("http://" + d1 + dir + "/" + filename, "@#&=*+-_.,:!?()/~'%");
                        item.setUrl(filenameEncoded);
                    } catch (Exception e) {

                    }

                    item.setArtist(artist);
                    item.setLyric("Liric not yet been added.");
                    item.setDownloadPath(null);
                    // Every file track shares this id, so lookups by song id cannot tell them
                    // apart; PlaylistSongDao.updateSongTitle skips negative ids.
                    item.setId(-111);

                    // A name shorter than 4 characters is simply not an .mp3.
                    if (filename.toLowerCase().endsWith(".mp3")) {
                        trackList.add(item);
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }
        catch(JSONException e){
            e.printStackTrace();
        }
        downloadedTrackDao.close();

        return trackList;
    }

    /**
     * Uses the same allowed characters as the URLs built in parseFileTracks.
     */
    public static String encodeUrl(String urlString){
        return Uri.encode(urlString, "@#&=*+-_.,:!?()/~'%");
    }

    /**
     * Reads album_sound_data entries in order; one entry lacking Title, Artist or Kw_Search ends
     * the loop, and the albums read before it are still returned. The image URL is always left
     * empty.
     */
    public static ArrayList<Album> parseAlbumTracks(String dataJson){
        ArrayList<Album> albumList = new ArrayList<Album>();
        try {

            if(dataJson != null){
                JSONObject jsonObj = new JSONObject(dataJson);
                JSONArray albums = jsonObj.getJSONArray("album_sound_data");

                if(albums != null){
                    for (int i = 0; i < albums.length(); ++i) {
                        JSONObject albumObject = albums.getJSONObject(i);

                        Album album = new Album();
                        album.setTitle(albumObject.getString("Title"));
                        album.setArtist(albumObject.getString("Artist"));
                        album.setImageUrl("");
                        album.setSearchKeyword(albumObject.getString("Kw_Search"));
                        albumList.add(album);
                    }
                }
            }
        }
        catch(JSONException e){
            e.printStackTrace();
        }

        return albumList;
    }

    /**
     * Each channel's download path is looked up by its id, so it stays null unless a downloaded
     * row for that id has a file on disk. As with albums, a bad entry ends parsing but keeps the
     * channels before it.
     */
    public static ArrayList<Track> parseChannels(String dataJson){
        DownloadedTrackDao downloadedTrackDao = new DownloadedTrackDao(context);
        downloadedTrackDao.open();

        ArrayList<Track> channelList = new ArrayList<Track>();
        try {
            JSONObject jsonObj = new JSONObject(dataJson);
            JSONArray allChannels = jsonObj.getJSONArray("SongChannelList");

            for (int i = 0; i < allChannels.length(); ++i) {
                JSONObject channelData = allChannels.getJSONObject(i);
                Track channel = new Track();

                channel.setId(channelData.getInt("id"));
                channel.setTitle(channelData.getString("video_title"));
                channel.setArtist(channelData.getString("category_name"));
                channel.setLyric(channelData.getString("video_description"));
                channel.setUrl(channelData.getString("video_url"));
                channel.setDownloadPath(downloadedTrackDao.getPathBySongId(channel.getId()));
                channelList.add(channel);
            }
        }
        catch(JSONException e){
            e.printStackTrace();
        }

        downloadedTrackDao.close();

        return channelList;
    }



    /**
     * Takes ids and titles from the collection array; the url holds the numeric id as text, so
     * 12345 becomes '12345', and no download path is set.
     */
    public static ArrayList<Track> parseSoundcloudCollection(String dataJson){
        ArrayList<Track> channelList = new ArrayList<Track>();
        try {
            JSONObject jsonObj = new JSONObject(dataJson);
            JSONArray allChannels = jsonObj.getJSONArray("collection");

            for (int i = 0; i < allChannels.length(); ++i) {
                JSONObject channelData = allChannels.getJSONObject(i);
                Track channel = new Track();

                channel.setId(channelData.getInt("id"));
                channel.setTitle(channelData.getString("title"));
                channel.setArtist("Soundcloud");
                channel.setLyric("Liric not yet been added.");
                channel.setUrl(channelData.getString("id"));
                channelList.add(channel);
            }
        }
        catch(JSONException e){
            e.printStackTrace();
        }

        return channelList;
    }

    /**
     * Returns true only when is_ads_facebook holds exactly the text 0; any other value, an absent
     * key or bad JSON gives false.
     */
    public static boolean isFacebookAdsEnabled(String dataJson) {
        try {
            if(dataJson != null) {
                JSONObject jsonObj = new JSONObject(dataJson);
                String isFbAds = jsonObj.getString("is_ads_facebook");

                if(isFbAds != null){
                    if(isFbAds.equals("0")){
                        return true;
                    }
                }

            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Only the text 1 in upp_update_available.isUpdate gives true.
     */
    public static boolean isUpdateAvailable(String dataJson) {
        try {
            if(dataJson != null) {
                JSONObject jsonObj = new JSONObject(dataJson);

                JSONObject allData = jsonObj.getJSONObject("upp_update_available");

                if(allData != null){
                    String isUpdate = allData.getString("isUpdate");
                    if(isUpdate.equals("1")){
                        return true;
                    }

                }

            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Reads the message from the same upp_update_available object that isUpdateAvailable checks.
     */
    public static String getUpdateMessage(String dataJson) {
        try {
            if(dataJson != null) {
                JSONObject jsonObj = new JSONObject(dataJson);

                JSONObject allData = jsonObj.getJSONObject("upp_update_available");

                if(allData != null){
                    String message = allData.getString("comUpdate");
                    return message;

                }

            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * An empty string gives null, the same as an absent key or null input.
     */
    public static String getSoundcloudApiKey(String dataJson) {
        try {
            if(dataJson != null) {
                JSONObject jsonObj = new JSONObject(dataJson);
                String apiKey = jsonObj.getString("api_key_soundcloud");
                if(apiKey != null){
                    if(!apiKey.equals("")){
                        return apiKey;
                    }
                }
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * FB_iklan_data also holds the interstitial and reward ids read by the next two methods, which
     * return null on the same failures.
     */
    public static String getFbBannerId(String dataJson) {
        try {
            if(dataJson != null) {
                JSONObject jsonObj = new JSONObject(dataJson);

                JSONObject allData = jsonObj.getJSONObject("FB_iklan_data");
                if(allData != null){
                    String id = allData.getString("banner_id");
                    return id;
                }
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getFbInterstitialId(String dataJson) {
        try {
            if(dataJson != null) {
                JSONObject jsonObj = new JSONObject(dataJson);

                JSONObject allData = jsonObj.getJSONObject("FB_iklan_data");
                if(allData != null){
                    String id = allData.getString("interestial_id");
                    return id;
                }
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * An instance method, unlike the two Facebook getters above, so calling it needs a JsonParser
     * object.
     */
    public String getFbRewardVideoId(String dataJson) {
        try {
            if(dataJson != null) {
                JSONObject jsonObj = new JSONObject(dataJson);

                JSONObject allData = jsonObj.getJSONObject("FB_iklan_data");
                if(allData != null){
                    String id = allData.getString("video_reward");
                    return id;
                }
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The three Admob getters read banner_id, video_reward and interestial_id from
     * Admob_iklan_data and give null when that object or key is absent.
     */
    public String getAdmobBannerId(String dataJson) {
        try {
            if(dataJson != null) {
                JSONObject jsonObj = new JSONObject(dataJson);

                JSONObject allData = jsonObj.getJSONObject("Admob_iklan_data");
                if(allData != null){
                    String id = allData.getString("banner_id");
                    return id;
                }
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getAdmobRewardVideoId(String dataJson) {
        try {
            if(dataJson != null) {
                JSONObject jsonObj = new JSONObject(dataJson);

                JSONObject allData = jsonObj.getJSONObject("Admob_iklan_data");
                if(allData != null){
                    String id = allData.getString("video_reward");
                    return id;
                }
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getAdmobInterstitialId(String dataJson) {
        try {
            if(dataJson != null) {
                JSONObject jsonObj = new JSONObject(dataJson);

                JSONObject allData = jsonObj.getJSONObject("Admob_iklan_data");
                if(allData != null){
                    String id = allData.getString("interestial_id");
                    return id;
                }
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
