/*
 * Stand-in for the MoPub ad network's banner view. The ad network is not rebuilt here: the view
 * takes its keywords and ad unit id, loads, refreshes and is destroyed, and shows no ad.
 */
package com.mopub.mobileads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MoPubView extends FrameLayout {
    public MoPubView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The keywords are dropped here, unlike MoPub's MoPubView, which keeps them for its ad
     * requests.
     */
    public void setKeywords(String keywords) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    /** Loads an ad. */
    public void b() {
    }

    /** Destroys the view's ad. */
    public void c() {
    }

    /** Refreshes the ad. */
    public void f() {
    }
}
