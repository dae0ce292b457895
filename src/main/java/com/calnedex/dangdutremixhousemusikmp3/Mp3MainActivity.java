/*
 * Hosts the main screen. A bottom navigation bar swaps fragment screens into one container, a
 * banner ad sits below, and an optional StartApp ad object follows the activity's resume and
 * pause. On creation it shows at most one startup dialog, either a rating prompt or a welcome
 * notice, chosen from flags and a launch counter kept by AppUtils. The counter is incremented only
 * when the user leaves through the double-back exit, so the value read in onCreate is the one
 * written at the last confirmed exit. The share and more-apps menu items hand off to other apps
 * through intents.
 */
package com.calnedex.dangdutremixhousemusikmp3;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.calnedex.dangdutremixhousemusikmp3.fragmen.AboutUsFragment;
import com.calnedex.dangdutremixhousemusikmp3.fragmen.AlbumMp3Fragment;
import com.calnedex.dangdutremixhousemusikmp3.fragmen.ListAlbumPlaylist;
import com.calnedex.dangdutremixhousemusikmp3.fragmen.ListDownloadedFragment;
import com.calnedex.dangdutremixhousemusikmp3.fragmen.ListMainMp3Fragment;
import com.startapp.android.publish.adsCommon.SDKAdPreferences;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import unnamed.AdsManager;
import unnamed.AppUtils;

public class Mp3MainActivity extends AppCompatActivity {
    /**
     * Static, so it outlives the activity instance; each onCreate replaces it.
     */
    public static AdsManager adManager;

    /**
     * Returning false tells the navigation view not to mark the item selected itself, which is why
     * setChecked(true) is called explicitly.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener navigationListener = new BottomNavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(MenuItem item) {
            Fragment selectedFragment = null;
            switch (item.getItemId()) {
                case R.id.navigation_home:
                    selectedFragment = new ListMainMp3Fragment();
                    break;
                case R.id.navigation_album_mp3:
                    selectedFragment = new AlbumMp3Fragment();
                    break;
                case R.id.navigation_download:
                    selectedFragment = new ListDownloadedFragment();
                    break;
                case R.id.navigation_playlist:
                    selectedFragment = new ListAlbumPlaylist();
                    break;
                case R.id.navigation_notifications:
                    selectedFragment = new AboutUsFragment();
                    break;
            }
            item.setChecked(true);
            // An unknown item id leaves selectedFragment null and no transaction is made.
            if(selectedFragment != null) {
                getSupportFragmentManager().beginTransaction().replace(R.id.frame_content, selectedFragment).commit();
            }
            return false;
        }
    };
    private int launchCount = 0;

    StartAppAd startAppAd= null;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // StartApp is set up only when AppUtils reports an id in use and returns one; otherwise
        // startAppAd stays null and the lifecycle forwarding below is skipped.
        if(AppUtils.isStartAppIdUsed(this)) {
            String startAppId = AppUtils.getStartAppId(this);
            if (startAppId != null) {
                StartAppSDK.init(this, startAppId, new SDKAdPreferences().setAge(35)
                        .setGender(SDKAdPreferences.Gender.FEMALE));
                startAppAd = new StartAppAd(this);
            }
        }
        setContentView(R.layout.activity_main);
        adManager = new AdsManager(this);
        RelativeLayout bannerLayout = (RelativeLayout)findViewById(R.id.rel_banner);
        adManager.showBanner(bannerLayout);
        BottomNavigationView navigation = (BottomNavigationView)findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(navigationListener);

        // The download tab is removed when the resource flag is false, before the first fragment
        // is shown.
        if(!getResources().getBoolean(R.bool.isdownloaded)){
            navigation.getMenu().removeItem(R.id.navigation_download);
        }
        // The home fragment is shown first, whatever item the navigation view marks.
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_content, new ListMainMp3Fragment()).commit();
        launchCount = AppUtils.getLaunchCount(this);
        // The rating prompt comes on counts 0, 8, 16 and so on until five stars are recorded, e.g.
        // count 16 shows it while 17 shows the welcome dialog unless the user suppressed it.
        if (!AppUtils.is5Stars(this) && launchCount % 8 == 0) {
            // Shown after 1.5 s rather than during onCreate.
            new Handler().postDelayed(new RateDialogRunnable(), 1500);
        } else if(!AppUtils.isShowMessage(this)){
            new Handler().postDelayed(new InfoDialogRunnable(), 1500);
        }
    }

    /**
     * True for 2 s after a first back press; a second press in that window exits.
     */
    boolean exitPending = false;

    class RateDialogRunnable implements Runnable {
        public RateDialogRunnable() {
        }

        public void run() {
            // The activity may be finishing by the time the delay ends, and a dialog on a
            // finishing activity can fail to attach.
            if (!isFinishing()) {
                showRateDialog();
            }
        }
    }
    class InfoDialogRunnable implements Runnable {
        public InfoDialogRunnable() {
        }

        public void run() {
            if (!isFinishing()) {
                showWelcomeDialog();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // A confirmed exit is the only place the launch counter grows.
        if(exitPending){
            AppUtils.setLaunchCount(this, launchCount + 1);
            super.onBackPressed();
        }else{
            exitPending = true;
            Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
            // Closes the exit window after 2000 ms, so a later press starts over with the toast.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    exitPending = false;
                }
            },2000);
        }

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.mainmenu, menu);
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        if(startAppAd != null)startAppAd.onResume();
    }

    @Override
    public void onPause() {
        // Pause is forwarded before super, mirroring onResume, which forwards after super.
        if(startAppAd != null)startAppAd.onPause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Welcome notice with a "don't show again" checkbox; onAny records the checkbox state for
     * whichever button closes the dialog.
     */
    public void showWelcomeDialog(){
        new MaterialDialog.Builder(this)
                .title("Info..!")
                .content("Selamat datang di applikasi kami.\r\n" +
                        "Semua kontent di aplikasi ini di kumpulkan dari web public creative commons\r\n" +
                        "Pengembang aplikasi tidak mengupload di server sendiri melainkan apa yang orang bagikan saja\r\n" +
                        "Salam Super Indonesia.")
                .positiveText("OK")
                .onAny(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // onCreate skips this dialog once AppUtils.isShowMessage returns true.
                        AppUtils.setShowMessage(Mp3MainActivity.this,dialog.isPromptCheckBoxChecked());
                    }
                })
                .checkBoxPrompt("Jangan tampilkan lagi.", false, null).onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * Non-cancelable, so the dialog closes only when the user changes the rating.
     */
    private void  showRateDialog(){
        LayoutInflater li = LayoutInflater.from(this);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(null);
        View view = li.inflate(R.layout.dialog_rate, null,false);
        final RatingBar ratingBar =  view.findViewById(R.id.ratingBar);
        ratingBar.setRating(0);
        builder.setCancelable(false);
        builder.setView(view);
        final AlertDialog dialog = builder.create();
        dialog.show();
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener(){
            public void onRatingChanged(RatingBar ratingBar,
                                        float rating,
                                        boolean fromUser) {
                // Only exactly 5 stars opens the store listing and sets the flag that stops
                // further prompts; lower ratings get a toast, and the prompt can return on a later
                // multiple of 8.
                if (rating == 5) {
                    String appName = getPackageName();
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + appName)));
                    AppUtils.set5Stars(Mp3MainActivity.this, true);
                } else {
                    Toast.makeText(Mp3MainActivity.this, "Thanks for your rating", Toast.LENGTH_LONG).show();
                }
                // Any rating change closes the dialog.
                dialog.dismiss();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id){
            case R.id.menu_share:
                // The HTML share resource is flattened to plain text and sent after the app name.
                String text = Html.fromHtml(getString(R.string.share_msg)).toString();
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_name) +"\n"+ text);
                intent.setType("text/plain");
                startActivity(intent);
                return true;
            case R.id.menu_moreapp:
                // Uri.parse followed by string concatenation inserts the publisher name unchanged.
                String url= "market://search?q=pub:" + Uri.parse(getString(R.string.publisher_name));
                Intent morecat = new Intent(Intent.ACTION_VIEW);
                morecat.setData(Uri.parse(url));
                startActivity(morecat);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
