/*
 * Searches for songs matching the query in the second element of the "key" extra, using two
 * sources in turn. searchArchive posts the query, plus a hex string of the bytes SignatureHelper
 * returns for the package, to the server URL in resources. If that yields more than 80 tracks they
 * are shown. Otherwise searchSoundcloud queries the SoundCloud API and appends its results to
 * whatever the first search left in songs. The shared songs field links the two callbacks, so
 * searchSoundcloud runs only from searchArchive's reply, and pull-to-refresh repeats the whole
 * chain with the same query.
 */
package com.calnedex.dangdutremixhousemusikmp3;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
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
import unnamed.SongListAdapter;
import unnamed.AdsManager;
import unnamed.JsonParser;
import unnamed.SignatureHelper;
import unnamed.LoadingStateView;
import unnamed.Track;
import unnamed.AppUtils;
import unnamed.ApiService;

public class Mp3SearchActivity
     extends AppCompatActivity {

    ListView listView;
    /**
     * Reset to null at the start of each archive reply; searchSoundcloud appends to it or creates
     * it.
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
        loadingView = new LoadingStateView(this,customLayout,loadingBar,infoText);
        RelativeLayout bannerLayout = (RelativeLayout)findViewById(R.id.rel_banner);
        adManager.showBanner(bannerLayout);
        refreshLayout = findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setColorSchemeResources(
                R.color.orange, R.color.green,
                R.color.blue, R.color.red);
        listView = (ListView)findViewById(R.id.lsv_cat_item);
        // Precondition: the extra holds at least two elements, [0] the title and [1] the search
        // query.
        final String[] extras = getIntent().getStringArrayExtra("key");
        category= cleanTitle(extras[0]);
        setTitle(extras[0]);
        Log.e("ttt",extras[1]);


        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // After a 3 s delay the spinner stops and the full two-source search reruns; a
                // successful search replaces the list with a new adapter.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                        searchArchive(extras[1]);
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
                    boolean topOfFirstItemVisible = listView.getChildAt(0).getTop() == 0;
                    enable = firstItemVisible && topOfFirstItemVisible;
                }
                refreshLayout.setEnabled(enable);
            }
        });

        // The first search starts immediately, with no cache involved.
        searchArchive(extras[1]);

    }

    /**
     * Queries the app server first and decides from the result count whether SoundCloud is needed
     * too.
     */
    private void searchArchive(String qtext){
        loadingView.show();
        String packageName = getPackageName();
        String hashkey = null;
        SignatureHelper signatureHelper = new SignatureHelper(this);
        // If reading the signature throws, hashkey stays null and the request is still built.
        try {
            byte[] data = signatureHelper.getSignature(packageName);
            hashkey = SignatureHelper.toHexString(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A null query sends no request.
        if (qtext != null) {
            HashMap<String,String> params = new HashMap<>();
            params.put("cari_lagu", qtext);
            params.put("offset", "0");
            params.put("cat_ext", hashkey);
            Retrofit.Builder builder = new Retrofit.Builder();
            Retrofit retrofit = builder.baseUrl(getResources().getString(R.string.server_url))
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .build();
            ApiService api = retrofit.create(ApiService.class);
            Call<ResponseBody> call = api.searchApi(params);
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    loadingView.hide();
                    try {
                        // A short reply leaves no server results, so a refresh does not keep the
                        // previous list.
                        songs = null;
                        String json = response.body().string();
                        if(json != null &&json.length() > 25)  songs = new JsonParser(Mp3SearchActivity.this).parseChannels(json);
                        // Only more than 80 results skip SoundCloud, e.g. 81 are shown as is. With
                        // 50, SoundCloud results are appended, and 50 plus 30 shows 80 rows.
                        if ((songs != null) && songs.size() > 80) {
                            SongListAdapter adapter = new SongListAdapter(Mp3SearchActivity.this, R.layout.lsv_item_model, songs,adManager);
                            listView.setAdapter(adapter);
                        } else {
                           searchSoundcloud(qtext);
                        }
                    }catch (Exception ex){
                        // An error status has no body; it is reported as a failed request.
                        ex.printStackTrace();
                        loadingView.showMessage("Failed get Songs..!!\r\nClick for Reload.");
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    t.printStackTrace();
                    loadingView.showMessage("Failed get Songs..!!\r\nClick for Reload.");
                }
            });
        }
    }

    /**
     * Second source. It shows the loader again and merges its results into songs from the archive
     * step.
     */
    private void searchSoundcloud(String qtext){
        loadingView.show();
            if(qtext != null) {
                HashMap<String,String> params = new HashMap<>();
                // Spaces become '+' before the map is sent, e.g. "goyang dumang" becomes
                // "goyang+dumang".
                params.put("q",qtext.replace(" ", "+"));
                params.put("linked_partitioning", "1");
                params.put("offset", "0");
                // Only the first page of at most 80 tracks is fetched (offset 0).
                params.put("limit", "80");
                params.put("filter", "public");
                // The client_id value comes from AppUtils.getApiPlayerUrl.
                params.put("client_id",AppUtils.getApiPlayerUrl(this));
                Retrofit.Builder builder = new Retrofit.Builder();
                Retrofit retrofit = builder.baseUrl("https://api.soundcloud.com/")
                        .addConverterFactory(ScalarsConverterFactory.create())
                        .build();
                ApiService api = retrofit.create(ApiService.class);
                Call<ResponseBody> call = api.fetchTracks(params);
                call.enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        loadingView.hide();
                        try {
                            String json = response.body().string();
                            if(json != null &&json.length() > 25){
                                ArrayList<Track> channels = new JsonParser(Mp3SearchActivity.this).parseSoundcloudCollection(json);
                                if(channels != null && channels.size() > 0) {
                                    // songs is null when the archive reply was short, so the list
                                    // is created here.
                                    if (songs == null) songs = new ArrayList<>();
                                    songs.addAll(channels);
                                }
                            }
                            // Either source alone is enough, e.g. 50 archive tracks plus 0 from
                            // SoundCloud still shows 50.
                            if ((songs != null) && songs.size() > 0) {
                                SongListAdapter adapter = new SongListAdapter(Mp3SearchActivity.this, R.layout.lsv_item_model, songs,adManager);
                                listView.setAdapter(adapter);
                            } else {
                                // This message means both sources came back empty; exceptions and
                                // failed requests get the reload message instead.
                                loadingView.showMessage("Song not found..!!");
                            }
                        }catch (Exception ex){
                            ex.printStackTrace();
                            loadingView.showMessage("Failed get Songs..!!\r\nClick for Reload.");
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        t.printStackTrace();
                        loadingView.showMessage("Failed get Songs..!!\r\nClick for Reload.");
                    }
                });
            }

    }

   /**
    * Keeps the title up to the character before its first hyphen, as in the list screen.
    */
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
