/*
 * Shows the downloaded tracks kept in a local database as a searchable list, where each row can
 * either delete its track or add it to a playlist. Every load runs through SongQueryTask, which
 * reads tracks off the main thread into the shared songs field and then builds the adapter on the
 * main thread. Deleting a track reruns that task with an empty query, so the full list comes back.
 * Adding to a playlist reads the playlists first, asks for a new playlist name when there are
 * none, then opens a picker that inserts the track into the chosen one. The activity stored in
 * onAttach is the context for every database object and dialog, so these methods assume the
 * fragment is attached.
 */
package com.calnedex.dangdutremixhousemusikmp3.fragmen;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.simplelist.MaterialSimpleListAdapter;
import com.afollestad.materialdialogs.simplelist.MaterialSimpleListItem;
import com.calnedex.dangdutremixhousemusikmp3.Mp3MainActivity;
import com.calnedex.dangdutremixhousemusikmp3.R;

import java.util.ArrayList;

import unnamed.PlaylistSongAdapter;
import unnamed.DownloadedTrackDao;
import unnamed.PlaylistRepository;
import unnamed.PlaylistSongDao;
import unnamed.DialogUtils;
import unnamed.Track;
import unnamed.Playlist;

public class ListDownloadedFragment extends Fragment {
    private FragmentActivity activity;
    ListView songList;
    TextView emptyText;
    ArrayList<Track> songs;
    private TextView titleText;
    private EditText searchInput;
    private ImageButton searchButton;

    @Override
    public void onAttach(Activity activity) {
        // The cast throws ClassCastException if the host is not a FragmentActivity; the stored
        // reference is what the DAOs and dialogs below use.
        this.activity = (FragmentActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (activity != null) {
            // Keeps the soft keyboard closed when the screen opens, so the search field does not
            // raise it on its own.
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
        View rootView = inflater.inflate(R.layout.listview_container_search_layout, container, false);
        songList = (ListView) rootView.findViewById(R.id.list);
        emptyText = (TextView) rootView.findViewById(R.id.emptyElementBookmark);
        // The empty message stays hidden until a load returns a non-null list with zero tracks.
        emptyText.setVisibility(View.GONE);
        titleText = (TextView) rootView.findViewById(R.id.textTitleDaftar);
        // The title view stays hidden, even though showResults later sets its text.
        titleText.setVisibility(View.GONE);

        searchInput = (EditText) rootView.findViewById(R.id.edtSearch);
        searchButton = (ImageButton) rootView.findViewById(R.id.btn_search);
        // Each tap starts a new query task with the field's text; an empty field yields "", which
        // querySongs treats as "load every track".
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!searchInput.getText().equals("")) {
                    new SongQueryTask().execute(new String[]{searchInput.getText().toString()});
                } else {
                    new SongQueryTask().execute(new String[]{""});
                }
            }
        });
        // First load, with an empty query, so all downloaded tracks are listed.
        new SongQueryTask().execute(new String[]{""});
        return rootView;
    }

    /**
     * Called from showResults only when the list is non-null but empty; a null list gets a dialog
     * instead.
     */
    public void showEmptyMessage() {
        emptyText.setVisibility(View.VISIBLE);
        emptyText.setText("Download lagu kosong.");
    }

    /**
     * Asks for confirmation, then deletes the track by id and reloads the list.
     */
    public void confirmDelete(final Track track) {
        new MaterialDialog.Builder(activity)
                .title("Hapus Lagu ?")
                .content("Lagu: " + track.getTitle())
                .positiveText("Hapus")
                .negativeText("Batal")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                        // The DAO is opened for this one delete and closed right after, on the
                        // main thread.
                        DownloadedTrackDao downloadedTrackDao = new DownloadedTrackDao(activity);
                        downloadedTrackDao.open();
                        downloadedTrackDao.deleteTrack(track.getId());
                        downloadedTrackDao.close();
                        // Reloads with an empty query, so any active search result is replaced by
                        // the full list.
                        new SongQueryTask().execute(new String[]{""});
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

    /**
     * Routes the track either straight to the playlist picker or, when no playlist exists, through
     * a dialog that creates one first.
     */
    public void addToPlaylist(final Track track) {
        PlaylistRepository dao = new PlaylistRepository(activity);
        dao.open();
        ArrayList<Playlist> playlists = dao.getAll();
        dao.close();
        // A null result and an empty list both lead to the create-playlist dialog.
        if (playlists != null && playlists.size() > 0) {
            showAlbumDialog(playlists, track);
        } else {
            new MaterialDialog.Builder(activity)
                    .title("Buat Playlist Baru")
                    .iconRes(R.drawable.ic_plus)
                    .inputType(InputType.TYPE_CLASS_TEXT)
                    .titleColor(Color.WHITE)
                    .contentColor(Color.WHITE)
                    .dividerColor(Color.BLACK)
                    .widgetColor(Color.WHITE)
                    .backgroundColor(Color.GRAY)
                    .input("Nama Playlist", "", new MaterialDialog.InputCallback() {
                        @Override
                        public void onInput(MaterialDialog dialog, CharSequence input) {
                            // Copies the entered CharSequence into a String, which is used as the
                            // new playlist's name.
                            StringBuilder sb = new StringBuilder(input.length()).append(input);
                            PlaylistRepository dao = new PlaylistRepository(activity);
                            dao.open();
                            dao.insert(sb.toString());
                            // Reads the playlists again after the insert, so the picker shows the
                            // new one with its database id.
                            ArrayList<Playlist> playlists = dao.getAll();
                            dao.close();
                            showAlbumDialog(playlists, track);
                        }
                    }).show();
        }
    }

    /**
     * The list items are added in the same order as playlists, so the index in the callback maps
     * straight back to a playlist. For example, picking the second row gives index 1, and the
     * track is inserted under playlists.get(1).getId().
     */
    public void showAlbumDialog(final ArrayList<Playlist> playlists, final Track track) {
        MaterialSimpleListAdapter adapter = new MaterialSimpleListAdapter(new MaterialSimpleListAdapter.Callback() {
            @Override
            public void onMaterialListItemSelected(MaterialDialog dialog, int index, MaterialSimpleListItem item) {
                // Closes the picker before the insert and the toast.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                PlaylistSongDao dao = new PlaylistSongDao(activity);
                dao.open();
                dao.insertPlaylistSong(track, playlists.get(index).getId());
                dao.close();
                // The toast names the playlist from the item's content, which the loop below set
                // to the playlist name.
                DialogUtils.showToast(activity,
                        "Lagu " + track.getTitle() + "\r\n" +
                                "ditambahkan ke album " + item.getContent().toString()
                );
            }
        });
        for (int a = 0; a < playlists.size(); a++) {
            adapter.add(new MaterialSimpleListItem.Builder(activity)
                    .content(playlists.get(a).getName())
                    .icon(R.drawable.ic_menu)
                    .backgroundColor(Color.GRAY)
                    .build());
        }
        new MaterialDialog.Builder(activity)
                .title("Pilih Album yang akan di tambah")
                .adapter(adapter, null)
                .titleColor(Color.WHITE)
                .contentColor(Color.WHITE)
                .dividerColor(Color.BLACK)
                .widgetColor(Color.CYAN)
                .backgroundColor(Color.GRAY)
                .show();
    }

    // Loads all downloaded songs, or only those matching the query when one is given
    class SongQueryTask extends AsyncTask {
        /**
         * Left null when activity was null in onPreExecute; showResults checks for that before
         * dismissing.
         */
        ProgressDialog progressDialog;

        private SongQueryTask() {}

        @Override
        protected Object doInBackground(Object[] objs) {
            // With the raw AsyncTask type, the array given to execute arrives here unchanged, and
            // each caller passes a String[], so the cast holds.
            return querySongs((String[]) objs);
        }

        @Override
        protected void onPostExecute(Object result) {
            // The result is the tag from querySongs: "Executed" for a full load, "search" for a
            // query.
            showResults((String) result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Drops focus and hides the keyboard before the progress dialog covers the screen.
            searchInput.clearFocus();
            if (activity != null) {
                InputMethodManager keyboard = (InputMethodManager)
                        activity.getSystemService(activity.INPUT_METHOD_SERVICE);
                keyboard.hideSoftInputFromWindow(
                        activity.getWindow().getDecorView().getWindowToken(), 0);
                progressDialog = new ProgressDialog(activity);
                progressDialog.setMessage("Loading...");
                // Not cancelable, so the dialog stays up until showResults dismisses it.
                progressDialog.setCancelable(false);
                progressDialog.show();
            }
        }

        /**
         * Runs on the worker thread and replaces the shared songs field. The tag it returns
         * records which query ran; for example "cinta" calls searchTracks("cinta") and returns
         * "search".
         */
        protected String querySongs(String... vals) {
            DownloadedTrackDao downloadedTrackDao = new DownloadedTrackDao(activity);
            downloadedTrackDao.open();
            if (vals[0].equals("")) {
                songs = downloadedTrackDao.getAllTracks();
            } else {
                songs = downloadedTrackDao.searchTracks(vals[0]);
            }
            downloadedTrackDao.close();
            if (vals[0].equals("")) {
                return "Executed";
            } else {
                return "search";
            }
        }

        /**
         * Three outcomes: a non-empty list is shown, an empty list shows the inline message, and a
         * null list opens a dialog chosen by the tag.
         */
        protected void showResults(String stats) {
            if (this.progressDialog != null && this.progressDialog.isShowing()) {
                this.progressDialog.dismiss();
            }
            if (songs != null) {
                titleText.setText("Hasil Pencarian Lagu");
                // A new adapter is built on every load, replacing whatever list was shown before.
                PlaylistSongAdapter adapter = new PlaylistSongAdapter(activity,
                        R.layout.lsv_item_album_playlist, songs, Mp3MainActivity.adManager);
                adapter.setOnSongActionListener(new PlaylistSongAdapter.OnSongActionListener() {
                    @Override
                    public void onSongAction(int action, Track track) {
                        // Action code 2 deletes the track; every other code adds it to a playlist.
                        if (action == 2) {
                            confirmDelete(track);
                        } else {
                            addToPlaylist(track);
                        }
                    }
                });
                songList.setAdapter(adapter);
                if (songs.size() == 0) {
                    showEmptyMessage();
                } else {
                    emptyText.setVisibility(View.GONE);
                }
            } else {
                // The tag tells apart a failed full load and a search that found nothing, so the
                // dialog names the right case.
                if (stats.equals("Executed")) {
                    DialogUtils.showDialog(activity, "Downloaded File.", "Maaf download file masih kosong.");
                } else {
                    DialogUtils.showDialog(activity, "Search File.", "File yang di cari tidak ditemukan.");
                }
            }

        }
    }

}
