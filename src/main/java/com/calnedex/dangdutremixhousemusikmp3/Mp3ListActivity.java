/*
 * Shows the tracks of one archive.org item. The "key" string-array extra supplies the item
 * identifier as its second element, and its first element is used as the screen title and as the
 * category given to the parser. Data always reaches the list through a local JsonCacheDao cache.
 * loadMetadata downloads the item metadata and stores it, then SongLoadTask reads the JSON back
 * from the cache on a background thread and binds a SongListAdapter on the UI thread. Because the
 * task runs after both success and failure, a failed download still shows whatever JSON was cached
 * earlier.
 */
package com.calnedex.dangdutremixhousemusikmp3;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import unnamed.SongListAdapter;
import unnamed.AdsManager;
import unnamed.JsonParser;
import unnamed.JsonCacheDao;
import unnamed.LoadingStateView;
import unnamed.Track;
import unnamed.ApiService;

public class Mp3ListActivity
        extends AppCompatActivity {
    /**
     * Full metadata URL, also used as the cache key for every JsonCacheDao read and write, so the
     * download, the updated check and the task all hit the same row.
     */
    String metadataUrl;

    ListView listView;
    SongListAdapter adapter;
    /**
     * Starts empty and is replaced wholesale by loadSongs only when cached JSON exists; otherwise
     * the previous list stays.
     */
    ArrayList<Track> songs;
    private String category;
    private AdsManager adManager;
    private LoadingStateView loadingView;

    int pageOffset = 0;
    SwipeRefreshLayout refreshLayout = null;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mp3_channel);
        adManager = new AdsManager(this);
        RelativeLayout customLayout = (RelativeLayout)findViewById(R.id.rel_custom);
        AVLoadingIndicatorView loadingBar = (AVLoadingIndicatorView)findViewById(R.id. loading_bar);
        TextView infoText = (TextView)findViewById(R.id.textInfo) ;
        // The info text doubles as a retry button once it shows a failure message.
        loadingView = new LoadingStateView(this,customLayout,loadingBar,infoText);
        // Retries the whole chain: download, cache, then reload from the cache.
        infoText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMetadata();
            }
        });
        RelativeLayout bannerLayout = (RelativeLayout)findViewById(R.id.rel_banner);
        adManager.showBanner(bannerLayout);
        songs = new ArrayList<>();
        refreshLayout = findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setColorSchemeResources(
                R.color.orange, R.color.green,
                R.color.blue, R.color.red);
        listView = (ListView)findViewById(R.id.lsv_cat_item);
        // Precondition: the extra holds at least two elements, [0] the display title and [1] the
        // archive item identifier.
        final String[] extras = getIntent().getStringArrayExtra("key");
        // Keeps the title up to the character before its first hyphen, e.g. "Dangdut - Koplo"
        // becomes "Dangdut".
        category= cleanTitle(extras[0]);
        setTitle(extras[0]);
        Log.e("ttt",extras[1]);
        // The identifier is URL-encoded by JsonParser.encodeUrl before it is appended.
        metadataUrl = "https://archive.org/metadata/" +  JsonParser.encodeUrl(extras[1]);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // After a 3 s delay the spinner stops, any adapter held in the field is cleared
                // and a fresh download starts.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                        if (adapter != null) adapter.clear();
                        loadMetadata();
                    }
                }, 3000);

            }
        });


        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Pull-to-refresh is only enabled while the list is scrolled to the very top
                boolean enable = false;
                if(listView != null && listView.getChildCount() > 0){
                    boolean firstItemVisible = listView.getFirstVisiblePosition() == 0;
                    // A top of 0 means the first row is fully at the top rather than partly
                    // scrolled off.
                    boolean topOfFirstItemVisible = listView.getChildAt(0).getTop() == 0;
                    enable = firstItemVisible && topOfFirstItemVisible;
                }
                refreshLayout.setEnabled(enable);
            }
        });

        // Each DAO use is opened and closed around its own work, here and in the callbacks and
        // task.
        JsonCacheDao dao = new JsonCacheDao(this);
        dao.open();
        boolean isMarkedUpdated = dao.isMarkedUpdated(metadataUrl);
        dao.close();
        // A marked entry triggers a fresh download; otherwise cached data is shown with no network
        // call.
        if(isMarkedUpdated){
            loadMetadata();
        }else{
            new SongLoadTask().execute("");
        }
    }



    /**
     * Downloads the item metadata into the cache and then always hands off to SongLoadTask.
     */
    private void loadMetadata(){
        loadingView.show();
        Retrofit.Builder builder = new Retrofit.Builder();
        // The call passes the full metadataUrl, so this base URL only satisfies the builder.
        Retrofit retrofit = builder.baseUrl("https://archive.org/metadata/")
                .build();
        ApiService api = retrofit.create(ApiService.class);
        Call<ResponseBody> call = api.fetchPlainUrl(metadataUrl);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                loadingView.hide();
                try {
                    String json = response.body().string();
                    JsonCacheDao dao = new JsonCacheDao(Mp3ListActivity.this);
                    dao.open();
                    // Replies of 25 characters or fewer are not stored, so a tiny reply does not
                    // overwrite an earlier cache entry.
                    if(json != null && json.length() > 25) dao.upsertData(metadataUrl,json);
                    dao.close();
                }catch (Exception ex){
                    ex.printStackTrace();
                }
                // Runs whether or not caching succeeded, so the list comes from the newest stored
                // JSON.
                new SongLoadTask().execute("");
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                // A network failure also falls back to the cached JSON.
                new SongLoadTask().execute("");
            }
        });
    }

/**
 * Splits cache reading (background thread) from list binding (UI thread); the String parameter and
 * result carry no data.
 */
class SongLoadTask extends AsyncTask<String,Void,String> {

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        loadingView.show();
    }

    @Override
    protected String doInBackground(String... params) {
        return loadSongs(params);
    }

    @Override
    protected void onPostExecute(String s) {
        showSongs(s);
    }

    /**
     * If nothing is cached under metadataUrl, songs is left unchanged.
     */
    protected String loadSongs(String... params){
        JsonCacheDao dao = new JsonCacheDao(Mp3ListActivity.this);
        dao.open();
        String json = dao.getDataByUrl(metadataUrl);
        if(json!=null)songs = JsonParser.parseFileTracks(json,category);
        dao.close();
        return "kpap";
    }
    protected void showSongs(String s){
        super.onPostExecute(s);
        loadingView.hide();
        // A null or empty list shows a message that can be tapped to retry.
        if(songs != null && songs.size() != 0) {
            SongListAdapter adapter = new SongListAdapter(Mp3ListActivity.this, R.layout.lsv_item_model, songs,adManager);
            listView.setAdapter(adapter);
        }else{
            loadingView.showMessage("Failed get Songs..!\r\nClick for reload..!");
        }
    }
}

   private  static String cleanTitle(String title) {
        if (title.contains("-"))
            return title.substring(0, (title.indexOf("-") - 1));
        return title;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow behaves like back.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
