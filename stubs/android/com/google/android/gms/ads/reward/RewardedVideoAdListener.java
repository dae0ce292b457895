// Stand-in for Google Mobile Ads' RewardedVideoAdListener (not served here; ads are not rebuilt).
package com.google.android.gms.ads.reward;

public interface RewardedVideoAdListener {
    void onRewarded(RewardItem reward);
}
