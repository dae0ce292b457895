/*
 * Lists the tracks being downloaded and updates each row's progress bar from broadcasts. onCreate
 * registers DownloadReceiver for the AudioDownloadService action string, and onDestroy unregisters
 * it. Each onResume starts AudioDownloadService with a "Data_Mp3_Track" extra. A broadcast
 * carrying a serializable "Data_Mp3_Track" list replaces tracks and the adapter, while a broadcast
 * with "DOWNLOAD_PATH" and "PERCENT_KEY" updates the row whose track URL equals that path. The
 * menu offers up navigation to the main screen, a store search for the publisher and a share
 * intent.
 */
package com.calnedex.dangdutremixhousemusikmp3;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.calnedex.dangdutremixhousemusikmp3.service.AudioDownloadService;

import java.util.ArrayList;

import unnamed.AdsManager;
import unnamed.DownloadAdapter;
import unnamed.Track;

public class DownloadProgressActivity extends AppCompatActivity  {

    ListView listView;
    DownloadAdapter adapter;
    DownloadReceiver receiver;
    AdsManager bannerAds;
    /**
     * Starts empty, so progress broadcasts that arrive before the track list get index -1 and
     * change no row.
     */
    ArrayList<Track> tracks = new ArrayList<Track>();

    /**
     * Linear search returning the first track whose URL equals path, or -1. Example: URLs [a, b,
     * c] with path b gives 1. Path is dereferenced, so a null path throws.
     */
    private int findTrackIndex(String path) {
        int pos = -1;
        for (int i = 0; i < tracks.size(); i++) {
            Track t = tracks.get(i);
            if(path.equals(t.getUrl())) {
                pos = i;
                break;
            }
        }
        return pos;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


        if(getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        listView = (ListView) findViewById(R.id.list);

        bannerAds = new AdsManager(DownloadProgressActivity.this);

        // Find and initialize the banner layout.
        RelativeLayout rel_banner = (RelativeLayout) findViewById(R.id.rel_banner);
        bannerAds.showBanner(rel_banner);

        // Initialize DownloadReceiver
        receiver = new DownloadReceiver();
        // The action string must match the one the receiver compares against in onReceive;
        // broadcasts with any other action never reach it.
        IntentFilter filter = new IntentFilter("com.calnedex.dangdutremixhousemusikmp3.service.AudioDownloadService");
        registerReceiver(receiver, filter);


        getSupportActionBar().setTitle(getResources().getString(R.string.download_in_progress));
    }

    @Override
    public void onResume() {
        super.onResume();
        Intent msgIntent = new Intent(DownloadProgressActivity.this, AudioDownloadService.class);
        msgIntent.putExtra("Data_Mp3_Track", "ok");
        Log.i("SEND", "SEND");
        // Runs on every resume, including after onCreate, so returning to the screen requests the
        // service again with the same extra.
        startService(msgIntent);

    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; the receiver is registered only once per
        // instance.
        unregisterReceiver(receiver);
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
            case android.R.id.home:
                // Closes this screen and hands the main-screen intent to the ad manager's
                // showAdThen rather than calling startActivity directly.
                Intent intent = new Intent(DownloadProgressActivity.this, Mp3MainActivity.class);
                finish();
                bannerAds.showAdThen(intent);
                return true;

            case R.id.menu_moreapp:
                // Appends the publisher_name string resource to a market search query and opens it
                // with ACTION_VIEW.
                String url = "market://search?q=pub:" + Uri.parse(getString(R.string.publisher_name));
                Intent i1 = new Intent(Intent.ACTION_VIEW);
                i1.setData(Uri.parse(url));
                startActivity(i1);
                return true;

            case R.id.menu_share:
                // Html.fromHtml turns the HTML share_msg resource into plain text, which is sent
                // after the app name on its own line.
                String msg = Html.fromHtml(getString(R.string.share_msg)).toString();
                Intent iShare=new Intent();
                iShare.setAction(Intent.ACTION_SEND);
                iShare.putExtra(Intent.EXTRA_TEXT,getString(R.string.app_name)+"\n"+msg);
                iShare.setType("text/plain");
                startActivity(iShare);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }


    class DownloadReceiver extends BroadcastReceiver {

        private DownloadReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {

            // equalsIgnoreCase on the action throws if a matching broadcast arrives without an
            // action, but the filter only delivers this action.
            if (intent.getAction().equalsIgnoreCase("com.calnedex.dangdutremixhousemusikmp3.service.AudioDownloadService")) {
                Bundle extras = intent.getExtras();

                // Both keys must be present; a percent without a path, or the reverse, leaves
                // every row unchanged.
                if (extras.containsKey("DOWNLOAD_PATH") && extras.containsKey("PERCENT_KEY")) {
                    String path = extras.getString("DOWNLOAD_PATH");
                    int pos = findTrackIndex(path);
                    // getChildAt takes an index among the views on screen, so the list position is
                    // taken relative to the first visible one. An unknown or off-screen track
                    // gives null and is skipped.
                    View item = listView.getChildAt(pos - listView.getFirstVisiblePosition());
                    if(item != null) {
                        ProgressBar pb = (ProgressBar) item.findViewById(R.id.download_prg);
                        pb.setProgress(extras.getInt("PERCENT_KEY"));
                    }
                }

                if (intent.hasExtra("ERROR_DOWNLOAD")) {
                    extras = intent.getExtras();
                    extras.getInt("ERROR_DOWNLOAD");
                }

                if (intent.hasExtra("Data_Mp3_Track")) {
                    extras = intent.getExtras();

                    // Replaces the whole list and adapter, so later path lookups run against this
                    // new list and earlier progress drawn on rows is lost.
                    tracks = (ArrayList<Track>) extras.getSerializable("Data_Mp3_Track");
                    adapter = new DownloadAdapter(DownloadProgressActivity.this, R.layout.download_track_item_layout, tracks);
                    listView.setAdapter(adapter);
                }
            }
        }
    }
}
