/*
 * Shows a splash screen, then either asks the user to install a replacement app or refreshes the
 * settings from the server before opening the main screen. onCreate reads the cached settings JSON
 * under the key "DataBaseSettingApp" and may preload an interstitial ad from it. If the settings
 * flag an update and name a package, ObsoleteAppDialog runs after 1.5 s and nothing else follows.
 * Otherwise checkServerData fetches fresh settings and then starts LoadDataTask, both on a reply
 * and on a network failure. LoadDataTask either shows an error dialog or, after 2.5 s, opens
 * Mp3MainActivity, passing through the ad first when one was created.
 */
package com.calnedex.dangdutremixhousemusikmp3;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Calendar;
import java.util.Date;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import unnamed.ApiService;
import unnamed.AppUtils;
import unnamed.Constants;
import unnamed.JsonCacheDao;
import unnamed.JsonParser;
import unnamed.SignatureHelper;

public class SplashActivity extends AppCompatActivity {

    /**
     * Set in onBackPressed and read by the delayed navigation runnable, so leaving with Back stops
     * the later jump to the main screen.
     */
    private boolean backPressed;

    /**
     * Created lazily behind a null check in onCreate, in the response callback and in
     * LoadDataTask, so all three share one instance and each opens and closes it around its own
     * use.
     */
    JsonCacheDao cacheDao;
    ImageView splashImage;
    TextView messageText;
    private InterstitialAd interstitialAd;
    /**
     * When non-null, handleResult opens MessageURLActivity with this value instead of checking the
     * load result.
     */
    private String messageUrl = null;
    /**
     * Package id taken from the settings' update message; it decides whether the replacement
     * dialog appears and builds its store link.
     */
    String newPackageName = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is added, so this runs ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        setContentView(R.layout.activity_splash);

        splashImage = (ImageView)findViewById(R.id.imageView);
        messageText = (TextView)findViewById(R.id.textView);

        if (cacheDao == null) {
            cacheDao = new JsonCacheDao(this);
        }
        cacheDao.open();
        // Settings saved by an earlier run's checkServerData; nothing may be cached yet, which
        // LoadDataTask also allows for with its null check.
        String jsonData = cacheDao.getDataByUrl("DataBaseSettingApp");
        cacheDao.close();
        AppUtils.setLoadingMp3(this, true);

        // The ad object exists only when the cached settings give an interstitial unit id;
        // handleResult relies on a null interstitialAd meaning "no ad".
        String adUnitId = new JsonParser(this).getAdmobInterstitialId(jsonData);
        if (adUnitId != null) {
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(adUnitId);
            loadAd();
        }
        AppUtils.setLaunchCount(this, AppUtils.getLaunchCount(this) + 1);
        JsonParser jsonParser = new JsonParser(this);
        boolean updateAvailable = jsonParser.isUpdateAvailable(jsonData);
        newPackageName = jsonParser.getUpdateMessage(jsonData);
        if (newPackageName != null) {
            Log.d("ttt", newPackageName);
        }
        // Both conditions are needed to show the replacement dialog, posted 1.5 s later so the
        // splash is drawn first. In this branch no server refresh or navigation happens; the
        // dialog's OK is the way out.
        if (updateAvailable && newPackageName != null) {
            Handler handler = new Handler();
            handler.postDelayed(new ObsoleteAppDialog(),1500);

        } else {
            checkServerData();
        }

    }

    /**
     * Returns the day of the month, 1 to 31, in the default time zone, or 0 for a null date; for
     * example, any time on 15 March gives 15.
     */
    public static Integer getDayOfMonth(Date date) {
        if (date == null) {
            return 0;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Runs asynchronously through Retrofit's enqueue, whose callbacks arrive on the main thread.
     * The request carries the app's signature as hex in cat_ext, together with the flag
     * cek_data_aplikasi=1.
     */
    private void checkServerData(){
        String packageName = getPackageName();
        SignatureHelper signatureHelper = new SignatureHelper(this);
        String signatureValue = null;
        // If reading the signature throws, signatureValue stays null, and string concatenation
        // then puts the text "null" into the query.
        try {
            byte[] signatures = signatureHelper.getSignature(packageName);
            signatureValue = SignatureHelper.toHexString(signatures);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The same server_url resource is the Retrofit base and the start of the full address
        // passed to fetchUrl below.
        ApiService apiService = new Retrofit.Builder()
                .baseUrl(getResources().getString(R.string.server_url))
                .build()
                .create(ApiService.class);
        Call<ResponseBody> requestData = apiService.fetchUrl(getResources().getString(R.string.server_url) + getResources().getString(R.string.data_app_php) + "?cek_data_aplikasi=1&cat_ext="+signatureValue);
        requestData.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    String jsonData = response.body().string();
                    if (cacheDao == null) {
                        cacheDao = new JsonCacheDao(SplashActivity.this);
                    }
                    cacheDao.open();
                    if (jsonData != null) {
                        // Only a reply longer than 25 characters replaces the cached settings; for
                        // example, a 10-character reply leaves the previous cache in place.
                        if (jsonData.length() > 25) {
                            cacheDao.upsertData("DataBaseSettingApp", jsonData);
                            // The player key is stored only when the parser finds one in the new
                            // reply.
                            String apiKey = new JsonParser(SplashActivity.this).getSoundcloudApiKey(jsonData);
                            if (apiKey != null) {
                                AppUtils.setApiPlayerUrl(SplashActivity.this, apiKey);
                            }
                        }
                    }
                    cacheDao.close();

                } catch (Exception e) {
                    e.printStackTrace();
                    cacheDao.close();
                }
                // Continues whether or not the reply was stored, so LoadDataTask judges whatever
                // is now in the cache.
                new LoadDataTask().execute("");
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                // A network failure still moves on to the cached settings; with none cached,
                // LoadDataTask ends in the error dialog.
                new LoadDataTask().execute("");
            }
        });
    }



    /**
     * Checks the cache on a worker thread and hands its status string to handleResult on the main
     * thread. It works on the activity's cacheDao and fields.
     */
    class LoadDataTask extends AsyncTask<String,Void,String> {

        @Override
        protected String doInBackground(String... params) {
            return runDataLoad(params);
        }

        protected void onPostExecute(String result) {
            handleResult(result);
        }

        protected String runDataLoad(String... params){
            if (cacheDao == null) {
                cacheDao = new JsonCacheDao(SplashActivity.this);
            }
            cacheDao.open();
            // The cache is marked stale once a day: when today differs from the day the last run
            // saved.
            int currentDay = getDayOfMonth(new Date());
            int storedDay = AppUtils.getLastPlayedDate(SplashActivity.this);
            boolean dayChanged = currentDay != storedDay;
            if (dayChanged) {
                cacheDao.markAllUpdated();
                // Storing today's day means later runs on the same day see no change and skip
                // markAllUpdated.
                AppUtils.setLastPlayedDate(SplashActivity.this, getDayOfMonth(new Date()));
            }
            String status;
             // Settings count as loaded only when the cached text is longer than 20 characters.
             // Null or a 20-character entry yields "gagal load", which handleResult turns into the
             // error dialog.
             if (cacheDao.getDataByUrl("DataBaseSettingApp") != null && cacheDao.getDataByUrl("DataBaseSettingApp").length() > 20) {
                status = "berhasil";
            } else {
                status = "gagal load";
            }
            cacheDao.close();
            return status;
        }
        protected void handleResult(String result){
            // This check comes before the result check and returns early; the splash itself is not
            // finished here.
            if (messageUrl != null) {
                Intent intent = new Intent(SplashActivity.this, MessageURLActivity.class);
                intent.putExtra(Constants.EXTRA_KEY, messageUrl);
                startActivity(intent);
                return;
            }
            // The failure status shows a dialog whose OK finishes the splash.
            if (result.equals("gagal load")){
                AlertDialog.Builder ab = new AlertDialog.Builder(SplashActivity.this);
                ab.setTitle("Loading Data Error!!");
                ab.setMessage("Pastikan anda mempunyai koneksi internet\r\nLalu coba jalankan ulang applikasi..\r\n");
                ab.setCancelable(true);
                ab.setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        dialog.cancel();
                        SplashActivity.this.finish();
                    }
                });
                ab.create().show();
            }else{
                // Waits 2.5 s before navigating; the runnable does nothing if Back was pressed in
                // the meantime.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!backPressed){
                            if (interstitialAd != null){
                                // The listener is set before the ad is shown, so closing the ad is
                                // what opens the main screen.
                                interstitialAd.setAdListener(new AdListener(){
                                    @Override
                                    public void onAdClosed() {
                                        Intent intent = new Intent(SplashActivity.this, Mp3MainActivity.class);
                                        finish();
                                        startActivity(intent);
                                        // Zero animations make the switch to the main screen
                                        // happen without a transition.
                                        overridePendingTransition(0,0);
                                        finish();
                                    }
                                });
                                 // An ad still loading at this point is skipped, and the main
                                 // screen opens at once.
                                 if (interstitialAd.isLoaded()){
                                     interstitialAd.show();
                                 }else{
                                     Intent intent = new Intent(SplashActivity.this, Mp3MainActivity.class);
                                     startActivity(intent);
                                     overridePendingTransition(0,0);
                                     finish();
                                 }

                            }else {
                                Intent intent = new Intent(SplashActivity.this, Mp3MainActivity.class);
                                startActivity(intent);
                                overridePendingTransition(0,0);
                                finish();
                            }

                        }
                    }
                }, 2500);
            }
        }

    }
    @Override
    public void onBackPressed() {
        // Recorded before super.onBackPressed, which finishes the activity, so a pending
        // navigation runnable sees it.
        backPressed = true;
        super.onBackPressed();
    }

    /**
     * Builds a request that registers one test device and starts an asynchronous load;
     * handleResult later checks the result through isLoaded.
     */
    private void loadAd(){
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .build();
        interstitialAd.loadAd(adRequest);
    }

    /**
     * Posted from onCreate with a 1.5 s delay; the isFinishing check skips the dialog if the
     * activity is already closing by then.
     */
    class ObsoleteAppDialog implements Runnable{
        @Override
        public void run() {
            if (!isFinishing()){
                AlertDialog.Builder ab = new AlertDialog.Builder(SplashActivity.this);
                ab.setTitle("Info!!");
                ab.setMessage("Applikasi ini telah diganti dengan applikasi yg baru..\r\nSilahkan anda instal applikasi yang baru.\r\nTerima Kasih.");
                ab.setCancelable(true);
                ab.setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        dialog.cancel();
                        Log.d("ttt", newPackageName);
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + newPackageName)));
                        SplashActivity.this.finish();
                    }
                });
                ab.create().show();
            }
        }
    }


}
