/*
 * Lists the user's saved playlists and lets the user create, rename and delete them through
 * dialogs. Each change opens a PlaylistRepository, makes one call, closes it, and starts
 * LoadPlaylistTask again. That task shows a blocking progress dialog, reads all playlists off the
 * main thread, and binds a PlaylistAdapter whose action callback routes to confirmRemove or
 * showEditDialog. Deleting clears the playlist's songs through PlaylistSongDao before removing the
 * playlist row.
 */
package com.calnedex.dangdutremixhousemusikmp3.fragmen;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.calnedex.dangdutremixhousemusikmp3.R;

import java.util.ArrayList;

import unnamed.PlaylistAdapter;
import unnamed.PlaylistRepository;
import unnamed.PlaylistSongDao;
import unnamed.Playlist;

public class ListAlbumPlaylist extends Fragment {

    /**
     * Each load replaces this list as a whole; showPlaylists binds whatever the latest load
     * produced.
     */
    ArrayList<Playlist> playlists;
    ListView listView;

    /**
     * Captured in onAttach and used as the context for the dialogs, the repositories and the
     * adapter.
     */
    private FragmentActivity activity;
    private TextView titleText;

    @Override
    public void onAttach(Activity c) {
        // The host must be a FragmentActivity, or this cast throws.
        activity = (FragmentActivity) c;
        super.onAttach(c);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View view = inflater.inflate(R.layout.album_playlist_layout_fragment, container,false);
        listView = (ListView) view.findViewById(R.id.list);

        titleText = (TextView)view.findViewById(R.id.textTitleDaftar);
        // Setting the title here overrides whatever text the layout declares.
        titleText.setText("Daftar Album");
        FloatingActionButton myFab = (FloatingActionButton)view.findViewById(R.id.myFAB);
        myFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
                                StringBuilder sb;
                                sb = new StringBuilder(input.length());
                                sb.append(input);
                                // The typed text is stored as the new playlist's name, then the
                                // list is reloaded to show it.
                                PlaylistRepository playlistRepository = new PlaylistRepository(activity);
                                playlistRepository.open();
                                playlistRepository.insert(sb.toString());
                                playlistRepository.close();
                                new LoadPlaylistTask().execute("");
                            }
                        }).show();
            }
        });
        new LoadPlaylistTask().execute("");
        return view;
    }

    /**
     * One callback serves both buttons and branches on which one was pressed; only the positive
     * button deletes.
     */
    public void confirmRemove(final Playlist playlist) {
        MaterialDialog.SingleButtonCallback singleButtonCallback = new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                switch (which) {
                    case POSITIVE:
                        dialog.dismiss();
                        // The playlist's song entries are removed first, so none are left pointing
                        // at the deleted playlist id.
                        PlaylistSongDao playlistSongDao = new PlaylistSongDao(activity);
                        playlistSongDao.open();
                        playlistSongDao.deleteByPlaylist(playlist.getId());
                        playlistSongDao.close();
                        PlaylistRepository playlistRepository = new PlaylistRepository(activity);
                        playlistRepository.open();
                        playlistRepository.delete(playlist.getId());
                        playlistRepository.close();
                        // Reloads so the removed playlist disappears from the list.
                        new LoadPlaylistTask().execute("");
                        break;
                    case NEGATIVE:
                        dialog.dismiss();
                        break;
                }
            }
        };

        new MaterialDialog.Builder(activity)
                .title("Remove Album Playlist?")
                .content("Album: " + playlist.getName())
                .positiveText("Hapus")
                .negativeText("Batal")
                .onPositive(singleButtonCallback)
                .onNegative(singleButtonCallback)
                .show();
    }

    /**
     * Opens an input dialog prefilled with the current name; confirming it renames the playlist in
     * place under the same id.
     */
    public void showEditDialog(final Playlist playlist) {

        new MaterialDialog.Builder(activity)
                .title("Edit Album Playlist?")
                .positiveText("Edit")
                .negativeText("Batal")
                .inputType(InputType.TYPE_CLASS_TEXT)
                .input("Album ", playlist.getName(), new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        StringBuilder sb;
                        sb = new StringBuilder(input.length());
                        sb.append(input);
                        // An empty entry leaves the name unchanged and skips the reload.
                        if (!sb.toString().equals("")) {
                            PlaylistRepository playlistRepository = new PlaylistRepository(activity);
                            playlistRepository.open();
                            playlistRepository.rename(sb.toString(), playlist.getId());
                            playlistRepository.close();
                            new LoadPlaylistTask().execute("");
                        }
                    }
                })
                .show();
    }


    /**
     * Loads every stored playlist in the background and binds them to the list on the main thread.
     * Each create, rename or delete starts a new instance.
     */
    class LoadPlaylistTask extends AsyncTask<String, Void, String> {

        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Created in onPreExecute on the main thread, and not cancellable, so the list cannot
            // be used until showPlaylists dismisses it.
            progressDialog = new ProgressDialog(getContext());
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            return loadPlaylists(params);
        }

        protected void onPostExecute(String result) {
            showPlaylists(result);
        }

        protected String loadPlaylists(String... params) {
            PlaylistRepository playlistRepository = new PlaylistRepository(activity);
            playlistRepository.open();
            playlists = playlistRepository.getAll();
            playlistRepository.close();
            return "Executed";
        }

        protected void showPlaylists(String result) {
            // Dismissed only while it is still showing, before the adapter is bound.
            if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
            // A null result keeps whatever adapter the list already had.
            if (playlists != null) {
                PlaylistAdapter adapter = new PlaylistAdapter(activity, R.layout.lsv_item_album_playlist, playlists);
                adapter.setActionListener(new PlaylistAdapter.ActionListener() {
                    @Override
                    public void onAction(int action, Playlist item) {
                        // action 2 asks to remove the playlist, any other edits it
                        if (action == 2) {
                            confirmRemove(item);
                        } else {
                            showEditDialog(item);
                        }
                    }
                });
                // A fresh adapter is set on every reload, replacing the previous one together with
                // its action listener.
                listView.setAdapter(adapter);
            }
        }
    }

}
