/*
 * Stand-in for the StartApp ad network's interstitial. The ad network is not rebuilt here: it loads
 * and shows nothing.
 */
package com.startapp.android.publish;

import android.content.Context;

public class StartAppAd {
    public StartAppAd(Context context) {
    }

    /**
     * Both ids are ignored here, unlike StartApp's SDK, which initialises with them.
     */
    public static void init(Context context, String devId, String appId) {
    }

    public void loadAd() {
    }

    public void showAd() {
    }

    public void onResume() {
    }
}
