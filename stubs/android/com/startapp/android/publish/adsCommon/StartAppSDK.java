// Stand-in for the StartApp SDK's entry point (not served here; ads are not rebuilt): it keeps the
// app id and preferences it is given and shows nothing.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppSDK {
    static String appId;
    static SDKAdPreferences preferences;

    public static void init(Context context, String appId, SDKAdPreferences preferences) {
        StartAppSDK.appId = appId;
        StartAppSDK.preferences = preferences;
    }
}
