// Stand-in for the StartApp SDK's ad (not served here; ads are not rebuilt): it follows the
// activity's resume and pause and shows nothing.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppAd {
    private boolean resumed;

    public StartAppAd(Context context) {
    }

    public void onResume() {
        resumed = true;
    }

    public void onPause() {
        resumed = false;
    }

    public boolean showAd() {
        return false;
    }
}
