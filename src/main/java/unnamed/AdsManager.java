/*
 * Checks a package once in the constructor and then reads the cached settings JSON, which
 * JsonParser turns into banner, interstitial and rewarded unit ids. The banner and reward methods
 * do nothing when their unit id is null. The interstitial ones do nothing when initAds made no ad.
 * The interstitial is created by initAds, loaded by preloadAds and shown by showInterstitial or
 * showAdThen, in that order; showAdThen runs the first two itself when needed.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

/**
 * Shows AdMob ads with the unit ids of the cached settings, and only when AdsPolicy accepts the
 * package. Without ads, an intent that waits for an ad starts at once.
 */
public class AdsManager {
	private Context context;
	/**
	 * Set once. When false, settings stays null and no unit id is ever looked up, so no method
	 * here shows an ad.
	 */
	private boolean enabled;
	private String settings;
	private InterstitialAd interstitialAd;

	public AdsManager(Context context) {
		this.context = context;
		enabled = new AdsPolicy(context).isValidPackage();
		if (enabled) {
			JsonCacheDao dao = new JsonCacheDao(context);
			dao.open();
			settings = dao.getDataByUrl("DataBaseSettingApp");
			dao.close();
		}
	}

	public void showBanner(RelativeLayout layout) {
		// A null layout also skips the banner, so callers may pass one they lack.
		String unitId = enabled ? new JsonParser(context).getAdmobBannerId(settings) : null;
		if (unitId != null && layout != null) {
			AdView adView = new AdView(context);
			adView.setAdUnitId(unitId);
			layout.addView(adView);
			adView.loadAd(new AdRequest.Builder().build());
		}
	}

	public void initAds() {
		String unitId = enabled ? new JsonParser(context).getAdmobInterstitialId(settings) : null;
		if (unitId != null) {
			interstitialAd = new InterstitialAd(context);
			interstitialAd.setAdUnitId(unitId);
		}
	}

	public void preloadAds() {
		if (interstitialAd != null) {
			interstitialAd.loadAd(new AdRequest.Builder().build());
		}
	}

	public void showInterstitial() {
		if (interstitialAd != null && interstitialAd.isLoaded()) {
			interstitialAd.show();
		}
	}

	/**
	 * Shows a loaded interstitial and starts the intent when it closes, or starts it at once.
	 */
	public void showAdThen(final Intent intent) {
		// Sets up the interstitial for callers that never called initAds. If the load just
		// requested has not finished, the check below falls through and the intent starts at once.
		if (interstitialAd == null) {
			initAds();
			preloadAds();
		}
		if (interstitialAd != null && interstitialAd.isLoaded()) {
			// The listener is replaced on each call, so only the latest call's intent starts when
			// the ad closes.
			interstitialAd.setAdListener(new AdListener() {
				@Override
				public void onAdClosed() {
					context.startActivity(intent);
				}
			});
			interstitialAd.show();
		} else {
			context.startActivity(intent);
		}
	}

	/**
	 * A watched video adds 3 download points.
	 */
	public void showRewardVideo() {
		String unitId = enabled ? new JsonParser(context).getAdmobRewardVideoId(settings) : null;
		if (unitId == null) {
			return;
		}
		RewardedVideoAd rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(context);
		// The listener is set again on every call, so only the newest one receives the reward.
		rewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
			@Override
			public void onRewarded(RewardItem reward) {
				AppUtils.setExistingDownloadCount(context, AppUtils.getExistingDownloadCount(context) + 3);
			}
		});
		rewardedVideoAd.loadAd(unitId, new AdRequest.Builder().build());
		if (rewardedVideoAd.isLoaded()) {
			rewardedVideoAd.show();
		}
	}
}
