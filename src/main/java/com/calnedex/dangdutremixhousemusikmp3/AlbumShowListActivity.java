/*
 * Shows the songs of one server album in a list, backed by a local JSON cache. onCreate reads the
 * album title and id from the launching intent. It then either requests fresh data, when the cache
 * row is marked updated, or goes straight to the cache. fetchAlbumSongs sends the album id and the
 * app's hex signing signature through Retrofit and stores a long enough reply under the key
 * "SERVER_ALBUM=<id>". Whether the call succeeds, throws or fails, it then runs LoadSongsTask,
 * which parses the cached JSON into the shared songs field and binds it to the list.
 * Pull-to-refresh and tapping the info text both run the fetch again.
 */
package com.calnedex.dangdutremixhousemusikmp3;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import unnamed.ApiService;
import unnamed.AdsManager;
import unnamed.JsonCacheDao;
import unnamed.JsonParser;
import unnamed.LoadingStateView;
import unnamed.SignatureHelper;
import unnamed.SongListAdapter;
import unnamed.Track;

public class AlbumShowListActivity extends AppCompatActivity {

    /**
     * Second entry of the "key" extra. It forms the cache key "SERVER_ALBUM=<id>" and the cat_id
     * request parameter, and fetchAlbumSongs sends nothing while it is null.
     */
    private String albumId;
    private final String apiKey = "public58GT";

    private ListView listView;
    /**
     * Written on the background thread by loadSongsFromCache and read on the main thread by
     * showSongs. It keeps its previous value when the cache holds no JSON for this album.
     */
    private ArrayList<Track> songs;
    private AdsManager bannerAds;
    private LoadingStateView loadingView;

    SwipeRefreshLayout refreshLayout = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mp3_channel);

        bannerAds = new AdsManager(this);

        RelativeLayout rel_custom = (RelativeLayout) findViewById(R.id.rel_custom);
        AVLoadingIndicatorView loadingBar = (AVLoadingIndicatorView) findViewById(R.id.loading_bar);
        TextView textInfo = (TextView) findViewById(R.id.textInfo);
        // LoadingStateView drives the container, the spinner and the info text together; show,
        // hide and showMessage are called on it from the fetch path and from LoadSongsTask.
        loadingView = new LoadingStateView(this, rel_custom, loadingBar, textInfo);
        // The info text carries the "Click for Reload" message after a failed load, so tapping it
        // retries the whole network fetch rather than only rereading the cache.
        textInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fetchAlbumSongs();
            }
        });

        // Find and initialize the banner layout.
        RelativeLayout rel_banner = (RelativeLayout) findViewById(R.id.rel_banner);

        bannerAds.showBanner(rel_banner);

        // SET COLOR SwipeRefresh
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setColorSchemeResources(R.color.orange, R.color.green, R.color.blue, R.color.red);

        listView = (ListView) findViewById(R.id.lsv_cat_item);
        Intent mIntent = getIntent();
        // The extra must be a string array with at least two entries, the title at index 0 and the
        // album id at index 1; a missing extra or a shorter array throws here or at the id read
        // below.
        String[] keyExtra = mIntent.getStringArrayExtra("key");

        setTitle(keyExtra[0]);

        // SwipeRefreshLayout
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                Handler mHandler = new Handler();
                // Waits 3000 ms before hiding the spinner and starting the fetch, so a pull gives
                // a visible refresh even when the request itself is quick.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Do something after some seconds
                        refreshLayout.setRefreshing(false);
                        fetchAlbumSongs();
                    }
                }, 3000);
            }
        });


        // Allows pull-to-refresh only when the list sits at its very top, so pulling down mid-list
        // scrolls the list instead. Example: first position 0 with child top 0 enables it, while
        // the same row scrolled to top -10 disables it.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                boolean enable = false;
                // With no child views, for example before the adapter is set or with an empty
                // list, enable stays false and refresh is off.
                if (listView != null && listView.getChildCount() > 0) {
                    // check if the first item of the list is visible
                    boolean firstItemVisible = listView.getFirstVisiblePosition() == 0;
                    // check if the top of the first item is visible
                    boolean topOfFirstItemVisible = listView.getChildAt(0).getTop() == 0;
                    // enabling or disabling the refresh layout
                    enable = firstItemVisible && topOfFirstItemVisible;
                }
                refreshLayout.setEnabled(enable);
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }
        });

        // GET ID ALBUM
        albumId = keyExtra[1];


        JsonCacheDao cacheDao = new JsonCacheDao(this);
        cacheDao.open();
        // A row marked updated triggers a network request; otherwise the existing cache is shown
        // without contacting the server.
        boolean isMarkedUpdated = cacheDao.isMarkedUpdated("SERVER_ALBUM=" + albumId);
        cacheDao.close();

        if (isMarkedUpdated) {
            fetchAlbumSongs();
        } else {
            // Execute global task
            new LoadSongsTask().execute(new String[]{""});
        }
    }

    private void fetchAlbumSongs() {
        loadingView.show();
        String packageName = getPackageName();
        SignatureHelper signatureHelper = new SignatureHelper(this);
        String signature;
        // If the signature can't be read, null is still put into the cat_ext parameter and the
        // request goes ahead.
        try {
            signature = SignatureHelper.toHexString(signatureHelper.getSignature(packageName));
        } catch (Exception e) {
            e.printStackTrace();
            signature = null;
        }

        if (albumId != null) {
            // RETROFIT
            HashMap<String, String> params = new HashMap<>();
            params.put("cat_id", albumId);
            params.put("cat_ext", signature);

            // A new Retrofit instance is built on every fetch. The scalars converter lets the
            // reply be read as raw text, and the base URL comes from the server_url string
            // resource.
            Retrofit.Builder builder = new Retrofit.Builder()
                    .baseUrl(getResources().getString(R.string.server_url))
                    .addConverterFactory(ScalarsConverterFactory.create());
            ApiService apiService = builder.build().create(ApiService.class);


            apiService.fetchApi(params).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    loadingView.hide();
                    try {
                        String retval = response.body().string();
                        JsonCacheDao cacheDao = new JsonCacheDao(AlbumShowListActivity.this);
                        cacheDao.open();
                        // Only replies longer than 25 characters overwrite the cache. A
                        // 10-character reply, for example, is dropped and the previously cached
                        // JSON is shown again.
                        if (retval != null && retval.length() > 25) {
                            cacheDao.upsertData("SERVER_ALBUM=" + albumId, retval);
                        }
                        cacheDao.close();
                        // Execute global task
                        new LoadSongsTask().execute(new String[]{""});

                    } catch (Exception e) {
                        e.printStackTrace();
                        // An error status has no body: the cached copy, or the reload prompt, is
                        // shown instead.
                        new LoadSongsTask().execute(new String[]{""});
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // LoadSongsTask shows the spinner synchronously in onPreExecute; this message
                    // then replaces it, and showSongs later hides it again with either the songs
                    // or its own failure prompt.
                    t.printStackTrace();
                    // Execute global task
                    new LoadSongsTask().execute(new String[]{""});
                    loadingView.showMessage("Get Album Song Failed..!");
                }
            });

        }
    }

    /**
     * Raw AsyncTask: the String[] argument is unused beyond the cast, and the "Executed" result is
     * ignored by showSongs, which reads the songs field instead.
     */
    class LoadSongsTask extends AsyncTask {

        private LoadSongsTask() {
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return loadSongsFromCache((String[]) params);
        }

        @Override
        protected void onPostExecute(Object showObj) {
            showSongs((String) showObj);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingView.show();

        }

        protected String loadSongsFromCache(String... args) {
            JsonCacheDao cacheDao = new JsonCacheDao(AlbumShowListActivity.this);
            cacheDao.open();
            String json = cacheDao.getDataByUrl("SERVER_ALBUM=" + albumId);
            cacheDao.close();

            // When no JSON is cached, parsing is skipped, so showSongs sees whatever songs held
            // before.
            if (json != null) {
                songs = new JsonParser(AlbumShowListActivity.this).parseChannels(json);
            }

            return "Executed";
        }

        protected void showSongs(String result) {
            loadingView.hide();
            // A null or empty list shows the reload prompt, which is wired to retry through the
            // info text click.
            if (songs != null && songs.size() > 0) {
                SongListAdapter adapter = new SongListAdapter(AlbumShowListActivity.this, R.layout.lsv_item_model, songs, bannerAds);
                listView.setAdapter(adapter);
            } else {
                loadingView.showMessage("Failed get Songs..!!\r\nClick for Reload.");
            }
        }
    }



	@Override
    public boolean onOptionsItemSelected(MenuItem item) {

		// The home (up) button behaves like back and closes this screen.
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			return true;

		default:

			return super.onOptionsItemSelected(item);
		}
	}


}
