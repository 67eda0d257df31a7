/*
 * Stand-in for the MoPub ad network's interstitial. The ad network is not rebuilt here: a load answers
 * on the main looper through the listener, loaded for a non-empty ad unit id and failed for an empty
 * one; showing a loaded ad shows nothing and tells the listener it was shown, then dismissed.
 */
package com.mopub.mobileads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class y {
    /** The interstitial's listener. */
    public interface a {
        /** Loaded. */
        void a(y ad);

        /** Failed to load. */
        void a(y ad, x error);

        /** Shown. */
        void b(y ad);

        /** Clicked. */
        void c(y ad);

        /** Dismissed. */
        void d(y ad);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String adUnitId;
    private a listener;
    private boolean ready = false;

    public y(Activity activity, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** Sets the targeting keywords. */
    public void a(String keywords) {
    }

    public void a(a listener) {
        this.listener = listener;
    }

    /** Loads an ad. */
    public void e() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }

                if (adUnitId != null && adUnitId.length() > 0) {
                    ready = true;
                    listener.a(y.this);
                } else {
                    listener.a(y.this, x.NETWORK_NO_FILL);
                }
            }
        });
    }

    /** Loads again. */
    public void f() {
        e();
    }

    /** Whether an ad is loaded and ready to show. */
    public boolean g() {
        return ready;
    }

    /** Shows the loaded ad once. */
    public void i() {
        if (!ready) {
            return;
        }

        ready = false;
        if (listener != null) {
            listener.b(this);
            listener.d(this);
        }
    }

    /** Destroys the interstitial. */
    public void n() {
        handler.removeCallbacksAndMessages(null);
        listener = null;
        ready = false;
    }
}
