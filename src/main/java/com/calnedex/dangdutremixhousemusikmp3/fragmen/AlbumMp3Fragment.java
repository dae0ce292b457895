/*
 * Shows the albums listed in the cached settings JSON and offers a floating search button.
 * onCreateView inflates the list, wires the search dialog and starts LoadAlbumTask. That task
 * reads the "DataBaseSettingApp" entry off the main thread, parses it into the albums field and,
 * back on the main thread, binds an AlbumAdapter if any albums came out. A search entry becomes a
 * two-element key array that is handed to Mp3SearchActivity through the ads manager held
 * statically by Mp3MainActivity.
 */
package com.calnedex.dangdutremixhousemusikmp3.fragmen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.calnedex.dangdutremixhousemusikmp3.Mp3MainActivity;
import com.calnedex.dangdutremixhousemusikmp3.Mp3SearchActivity;
import com.calnedex.dangdutremixhousemusikmp3.R;

import java.util.ArrayList;

import unnamed.Album;
import unnamed.AlbumAdapter;
import unnamed.AdsManager;
import unnamed.JsonCacheDao;
import unnamed.JsonParser;
import unnamed.TextFormatter;

public class AlbumMp3Fragment extends Fragment {

    /**
     * Written by LoadAlbumTask in the background and read in onPostExecute; AsyncTask orders those
     * two steps.
     */
    private ArrayList<Album> albums;
    ListView listView;

    private JsonCacheDao cacheDao;

    /**
     * Kept from onAttach so the background load has a context to open the cache with.
     */
    private Context context;

    private AdsManager adsManager;

    @Override
    public void onAttach(Activity c) {
        super.onAttach(c);
        context = c;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View view = inflater.inflate(R.layout.listview_container_main_mp3, container,false);
        adsManager = new AdsManager(getContext());
        listView = (ListView)view.findViewById(R.id.list);
        setupSearchButton(view);
        // Runs each time the view is created, so a recreated view lists the albums again.
        new LoadAlbumTask().execute("");
        return view;
    }

    private void setupSearchButton(View view){
        FloatingActionButton searchButton = (FloatingActionButton) view.findViewById(R.id.mySearch);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickView) {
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
                                StringBuilder sb ;
                                sb = new StringBuilder(input.length());
                                sb.append(input);
                                String lowerQuery = sb.toString();
                                lowerQuery = lowerQuery.toLowerCase();
                                // The key array holds the TextFormatter form first and the
                                // lowercase form second; for the input "Lagu BARU" the second
                                // element is "lagu baru".
                                String titleQuery = TextFormatter.toTitleCase(lowerQuery);
                                String[] key = {titleQuery, lowerQuery};
                                Intent intent = new Intent(getActivity(), Mp3SearchActivity.class);
                                // Mp3SearchActivity receives the two query forms as a String array
                                // under the extra "key".
                                intent.putExtra("key", key);
                                // Navigation goes through the static ads manager on Mp3MainActivity,
                                // so that activity must have set it before this fragment is used.
                                Mp3MainActivity.adManager.showAdThen(intent);

                            }
                        }).show();
            }
        });
    }

    class LoadAlbumTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            return loadAlbums(params);
        }

        protected void onPostExecute(String result) {
            showAlbums(result);
        }

        protected String loadAlbums(String... params){
            if (cacheDao == null) {
                cacheDao = new JsonCacheDao(context);
            }
            cacheDao.open();
            // Reads the same cached settings entry that the splash screen stores.
            String jsonMp3 = cacheDao.getDataByUrl("DataBaseSettingApp");
            cacheDao.close();
            JsonParser parser = new JsonParser(getActivity());
            albums = parser.parseAlbumTracks(jsonMp3);
            return "Executed";
        }

        protected void showAlbums(String result){
            // A null or empty album list leaves the list without an adapter, so nothing is shown.
            if (albums != null && albums.size()>0) {
               AlbumAdapter adapter = new AlbumAdapter(getActivity(),R.layout.lsv_item_model,albums, null);
               listView.setAdapter(adapter);
            }
        }
    }

}
