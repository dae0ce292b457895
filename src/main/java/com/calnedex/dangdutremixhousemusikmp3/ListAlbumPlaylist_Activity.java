/*
 * Shows the songs saved in one local playlist and lets the user delete or rename them. The
 * Playlist arrives serialized under Constants.EXTRA_KEY, and its id is kept in playlistId.
 * LoadPlaylistTask reads the songs through PlaylistSongDao behind a modal progress dialog and
 * binds them with PlaylistSongAdapter. The adapter's action callback opens a delete confirmation
 * for action 2 or a rename input for any other action. Each confirmed change writes to the DAO and
 * reruns the task, so the list follows the database. StartApp ads are initialised only when
 * AppUtils reports an id in use, and they receive resume and pause.
 */
package com.calnedex.dangdutremixhousemusikmp3;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.startapp.android.publish.adsCommon.SDKAdPreferences;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.util.ArrayList;

import unnamed.AdsManager;
import unnamed.AppUtils;
import unnamed.Constants;
import unnamed.PlaylistSongAdapter;
import unnamed.PlaylistSongDao;
import unnamed.Playlist;
import unnamed.Track;

public class ListAlbumPlaylist_Activity extends AppCompatActivity {

    ListView listView;
    ArrayList<Track> songs;
    Playlist playlist;

    /**
     * Stays null when the intent has no extras or no playlist. The dialogs and the task use it as
     * the DAO key.
     */
    Integer playlistId;
    AdsManager bannerAds;
    /**
     * Non-null only after StartAppSDK.init succeeds with a key, which is why the lifecycle
     * forwarding below checks it.
     */
    StartAppAd startAppAd = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (AppUtils.isStartAppIdUsed(this)) {
            String startAppKey = AppUtils.getStartAppId(this);
            if (startAppKey != null) {
                // The SDK is initialised before setContentView with fixed ad targeting preferences
                // for age and gender.
                StartAppSDK.init(this, startAppKey, new SDKAdPreferences().setAge(35).setGender(SDKAdPreferences.Gender.FEMALE));
                startAppAd = new StartAppAd(this);
            }
        }

        setContentView(R.layout.activity_list_lagualbum_);

        bannerAds = new AdsManager(ListAlbumPlaylist_Activity.this);

        // Find and initialize the banner layout.
        RelativeLayout rel_banner = (RelativeLayout) findViewById(R.id.rel_banner);
        bannerAds.showBanner(rel_banner);

        listView = (ListView) findViewById(R.id.list);

        Bundle extras = getIntent().getExtras();

        // IF LAGU ALBUM EXIST REBUILD SONG LIST
        if (extras != null) {
            playlist = (Playlist) extras.getSerializable(Constants.EXTRA_KEY);

            if (playlist != null) {

                setTitle(playlist.getName());
                playlistId = playlist.getId();


                // The list is loaded only when a Playlist was passed; otherwise the screen keeps
                // an empty list and a default title.
                new LoadPlaylistTask().execute(new Integer[]{playlistId});

            }
        }

    }



    @Override
    public void onResume() {
        super.onResume();

        // semanya StartAppAd
        if (startAppAd != null)
            startAppAd.onResume();
    }

    /**
     * The ad is paused before super.onPause, mirroring onResume where it resumes after super.
     */
    @Override
    public void onPause() {
        // semanya StartAppAd
        if (startAppAd != null)
            startAppAd.onPause();

        super.onPause();
    }

    /**
     * Deletes the song from this playlist only after the positive button is pressed, then reloads
     * the playlist from the database so the adapter sees the change.
     */
    public void confirmRemoveSong(final Track song) {
        new MaterialDialog.Builder(this)
                .title("Remove Lagu dari Album?")
                .content("Lagu: " + song.getTitle())
                .positiveText("Hapus")
                .negativeText("Batal")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                        PlaylistSongDao dao = new PlaylistSongDao(ListAlbumPlaylist_Activity.this);
                        dao.open();
                        dao.deletePlaylistSong(playlistId, song.getId());
                        dao.close();
                        new LoadPlaylistTask().execute(new Integer[]{playlistId});
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }


    public void editSongName(final Track song) {
        new MaterialDialog.Builder(this)
                .title("Edit Nama Lagu?")
                .positiveText("Edit")
                .negativeText("Batal")
                .inputType(InputType.TYPE_CLASS_TEXT)
                .input("Lagu ", song.getTitle(), new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {

                        // The input is copied to a String; an empty entry writes nothing and
                        // leaves the list as it is, while any non-empty text becomes the new title
                        // of this song within this playlist.
                        StringBuilder sb = new StringBuilder(input.length());
                        sb.append(input);
                        if (!sb.toString().equals("")) {
                            PlaylistSongDao dao = new PlaylistSongDao(ListAlbumPlaylist_Activity.this);
                            dao.open();
                            dao.updateSongTitle(sb.toString(), playlistId, song.getId());
                            dao.close();
                            new LoadPlaylistTask().execute(new Integer[]{playlistId});
                        }
                    }
                }).show();
    }

    class LoadPlaylistTask extends AsyncTask {

        /**
         * Created in onPreExecute and dismissed in showPlaylistSongs. It is non-cancelable, so the
         * user waits for each load.
         */
        ProgressDialog progressDialog;

        private LoadPlaylistTask() {
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return loadPlaylistSongs((Integer[]) params);
        }

        @Override
        protected void onPostExecute(Object showObj) {
            showPlaylistSongs((String) showObj);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(ListAlbumPlaylist_Activity.this);
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }


        protected String loadPlaylistSongs(Integer... args) {
            PlaylistSongDao dao = new PlaylistSongDao(ListAlbumPlaylist_Activity.this);
            dao.open();
            // Runs on the background thread and overwrites the shared songs field that
            // showPlaylistSongs then reads on the main thread.
            songs = dao.getSongsByPlaylist(args[0]);
            dao.close();
            return "Executed";
        }

        protected void showPlaylistSongs(String result) {
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();

            // A null result leaves the previous adapter in place; an empty list still gets a new,
            // empty adapter.
            if (songs != null) {
                PlaylistSongAdapter adapter = new PlaylistSongAdapter(ListAlbumPlaylist_Activity.this, R.layout.lsv_item_album_playlist, songs, bannerAds);
                adapter.setOnSongActionListener(new PlaylistSongAdapter.OnSongActionListener() {
                    @Override
                    public void onSongAction(int action, Track song) {
                        // Action 2 means remove; every other action value opens the rename dialog.
                        if (action == 2) {
                            confirmRemoveSong(song);
                        } else {
                            editSongName(song);
                        }
                    }
                });
                listView.setAdapter(adapter);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.mainmenu, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // Up simply finishes this screen, with no ad shown first.
            case android.R.id.home:
                finish();
                return true;

            case R.id.menu_moreapp:
                String url = "market://search?q=pub:" + Uri.parse(getString(R.string.publisher_name));
                Intent i1 = new Intent(Intent.ACTION_VIEW);
                i1.setData(Uri.parse(url));
                startActivity(i1);
                return true;

            case R.id.menu_share:
                String msg = Html.fromHtml(getString(R.string.share_msg)).toString();
                Intent iShare = new Intent();
                iShare.setAction(Intent.ACTION_SEND);
                iShare.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_name) + "\n" + msg);
                iShare.setType("text/plain");
                startActivity(iShare);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }


}
