/*
 * Shows a list of songs parsed from JSON that is fetched from a server and cached in a local table
 * under the key "ListMainMp3Fragment". On creation a flag in that table decides the path: when it
 * is set, loadSongs fetches fresh data; otherwise CachedSongsTask renders straight from the cache.
 * A response from the server also ends by running CachedSongsTask, so the list is always built
 * from the cache. The shared songs field is filled on the worker thread and read on the main
 * thread. A floating button opens a search dialog that hands the query to a separate search
 * screen.
 */
package com.calnedex.dangdutremixhousemusikmp3.fragmen;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.calnedex.dangdutremixhousemusikmp3.Mp3MainActivity;
import com.calnedex.dangdutremixhousemusikmp3.Mp3SearchActivity;
import com.calnedex.dangdutremixhousemusikmp3.R;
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
import unnamed.AppUtils;
import unnamed.JsonCacheDao;
import unnamed.JsonParser;
import unnamed.LoadingStateView;
import unnamed.SignatureHelper;
import unnamed.SongListAdapter;
import unnamed.TextFormatter;
import unnamed.Track;

public class ListMainMp3Fragment extends Fragment {
    private FragmentActivity activity;

    RelativeLayout footer;
    ListView list;
    ArrayList<Track> songs;

    private JsonCacheDao cacheStore;
    private LoadingStateView loadingState;

    @Override
    public void onAttach(Activity activity) {
        // The cast throws if the host is not a FragmentActivity; this reference is the context for
        // the cache, the request and the adapter.
        this.activity = (FragmentActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (activity != null) {
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
        View rootView = inflater.inflate(R.layout.listview_container_main_mp3, container, false);
        list = (ListView) rootView.findViewById(R.id.list);

        RelativeLayout custom = (RelativeLayout) rootView.findViewById(R.id.rel_custom);
        AVLoadingIndicatorView avlLoadingIndicatorView = (AVLoadingIndicatorView) rootView.findViewById(R.id.loading_bar);
        TextView textView = (TextView) rootView.findViewById(R.id.textInfo);
        // The same text view shows the "Click for Reload" message from loadingState, so tapping it
        // retries the fetch.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadSongs();
            }
        });
        loadingState = new LoadingStateView(getActivity(), custom, avlLoadingIndicatorView, textView);
        footer = (RelativeLayout) rootView.findViewById(R.id.footer);
        footer.setVisibility(View.GONE);
        setupSearch(rootView);
        // A set update flag means the cached list is refreshed from the server first; otherwise
        // the existing cache is rendered without any request.
        JsonCacheDao dao = new JsonCacheDao(getActivity());
        dao.open();
        boolean isUpdate = dao.isMarkedUpdated("ListMainMp3Fragment");
        dao.close();
        if (isUpdate) {
            loadSongs();
        } else {
            new CachedSongsTask().execute(new String[]{""});
        }
        return rootView;
    }

    private void setupSearch(View rootView) {
        FloatingActionButton fabButton = (FloatingActionButton) rootView.findViewById(R.id.mySearch);
        fabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new MaterialDialog.Builder(getActivity())
                        .title("Search Song")
                        .iconRes(R.drawable.ic_search)
                        .inputType(InputType.TYPE_CLASS_TEXT)
                        .titleColorRes(R.color.white)
                        .contentColorRes(R.color.white)
                        .dividerColorRes(R.color.orange)
                        .widgetColorRes(R.color.orange)
                        .backgroundColorRes(R.color.blue)
                        .input("Name Song", "", new MaterialDialog.InputCallback() {
                            @Override
                            public void onInput(MaterialDialog dialog, CharSequence input) {
                                StringBuilder sb = new StringBuilder(input.length()).append(input);
                                // The query is lower-cased and sent as a two-element array:
                                // TextFormatter.toTitleCase of it first, then the lower-case text
                                // itself. For example, "CINTA" gives key "cinta".
                                String key = sb.toString().toLowerCase();
                                String[] keyWord = {TextFormatter.toTitleCase(key), key};
                                Intent intent = new Intent(getActivity(), Mp3SearchActivity.class);
                                intent.putExtra("key", keyWord);
                                // The intent is passed to Mp3MainActivity.adManager.showAdThen
                                // rather than started directly here.
                                Mp3MainActivity.adManager.showAdThen(intent);
                            }
                        }).show();
            }
        });
    }

    // Fetches the song list from the server and stores it in the local cache
    private void loadSongs() {
        // Shows the loading state before anything else; the response callback hides it again.
        loadingState.show();
        String packageName = activity.getPackageName();
        SignatureHelper signatureHelper = new SignatureHelper(activity);
        // If the signature lookup throws, signature stays null and is put into the request params
        // as null.
        String signature = null;
        try {
            signature = SignatureHelper.toHexString(signatureHelper.getSignature(packageName));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The cache DAO is created lazily and shared with the response callback and
        // CachedSongsTask, each of which opens and closes it around a single use.
        if (cacheStore == null) {
            cacheStore = new JsonCacheDao(activity);
        }
        cacheStore.open();
        // The settings JSON lives in the same cache under "DataBaseSettingApp", and the category
        // keyword for the request is taken from it.
        String dataSetting = cacheStore.getDataByUrl("DataBaseSettingApp");
        cacheStore.close();
        new JsonParser(activity);
        String keyWord = JsonParser.getSearchKeyword(dataSetting);
        // No request is sent when the settings yield no keyword.
        if (keyWord != null) {
            HashMap<String, String> params = new HashMap<>();
            params.put("cat_id", keyWord);
            params.put("cat_ext", signature);
            // The scalars converter is added to the Retrofit builder, and the call returns a raw
            // ResponseBody that is read as a string.
            ApiService apiService = new Retrofit.Builder()
                    .baseUrl(activity.getResources().getString(R.string.server_url))
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .build().create(ApiService.class);
            Call<ResponseBody> responseCall = apiService.fetchApi(params);

            // The request runs asynchronously; Retrofit on Android delivers these callbacks on the
            // main thread, so they can touch views.
            responseCall.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    loadingState.hide();
                    try {
                        String dataString = response.body().string();
                        if (cacheStore == null) {
                            cacheStore = new JsonCacheDao(activity);
                        }
                        cacheStore.open();
                        // Only replies longer than 25 characters replace the cache. A 20-character
                        // reply leaves the earlier cached list in place, and that list is still
                        // rendered below.
                        if (dataString != null && dataString.length() > 25) {
                            // The loading flag is cleared only when new data was actually stored.
                            AppUtils.setLoadingMp3(getActivity(), false);
                            cacheStore.upsertData("ListMainMp3Fragment", dataString);
                        }
                        cacheStore.close();
                        new CachedSongsTask().execute(new String[]{""});
                    } catch (Exception e) {
                        e.printStackTrace();
                        // An error status has no body, and the cache is rendered just the same.
                        new CachedSongsTask().execute(new String[]{""});
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // A network failure shows only the retry message, and the cache is not
                    // rendered on this path.
                    t.printStackTrace();
                    loadingState.showMessage("Failed get Songs..!!" + "\r\n" +
                            "Click for Reload.");
                }
            });

        }
    }

    /**
     * Reads the cached JSON on a worker thread, parses it into songs, then builds the list adapter
     * on the main thread.
     */
    class CachedSongsTask extends AsyncTask {
        private CachedSongsTask() {}

        @Override
        protected Object doInBackground(Object[] objs) {
            return loadFromCache((String[]) objs);
        }

        @Override
        protected void onPostExecute(Object result) {
            showSongs((String) result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingState.show();
        }

        /**
         * Always returns "Executed". When nothing is cached, songs keeps whatever it held before,
         * so an earlier list can be shown again.
         */
        protected String loadFromCache(String... vals) {
            if (cacheStore == null) {
                cacheStore = new JsonCacheDao(activity);
            }
            cacheStore.open();
            String dataString = cacheStore.getDataByUrl("ListMainMp3Fragment");
            cacheStore.close();
            if (dataString != null) {
                new JsonParser(activity);
                songs = JsonParser.parseChannels(dataString);
            }
            return "Executed";
        }

        protected void showSongs(String stats) {
            loadingState.hide();
            // A null or empty song list shows the tappable retry message instead of an adapter.
            if (songs != null && songs.size() > 0) {
                SongListAdapter adapter = new SongListAdapter(activity, R.layout.lsv_item_model,
                        songs, null);
                list.setAdapter(adapter);
            } else {
                loadingState.showMessage("Failed get Songs..!!" + "\r\n" +
                        "Click for Reload.");
            }
        }

    }
}
