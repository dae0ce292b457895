// Stand-in for Google Mobile Ads' RewardItem (not served here; ads are not rebuilt).
package com.google.android.gms.ads.reward;

public class RewardItem {
}
