/*
 * Stand-in for the rate prompt library: counts the app's launches and, once both the launch count and
 * the days since the first launch are reached, shows the dialog it was given. Its positive button opens
 * the store page and stops the prompt, the neutral one waits for as many launches again, the negative
 * one stops it.
 */
package com.a.a;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;

public class a {
    private static final String PREFS = "apprate";
    private static final String LAUNCHES = "launches";
    private static final String FIRST_LAUNCH = "first_launch";
    private static final String STOPPED = "stopped";

    private final Activity activity;
    private final SharedPreferences prefs;
    private AlertDialog.Builder builder;
    private long days = 0;
    private int launches = 0;

    public a(Activity activity) {
        this.activity = activity;
        this.prefs = activity.getSharedPreferences(PREFS, Activity.MODE_PRIVATE);
    }

    /** The dialog to show. */
    public a a(AlertDialog.Builder builder) {
        this.builder = builder;
        return this;
    }

    /** Days from the first launch before the dialog shows. */
    public a b(long days) {
        this.days = days;
        return this;
    }

    /** Launches before the dialog shows. */
    public a a(int launches) {
        this.launches = launches;
        return this;
    }

    /** Counts this launch and shows the dialog when both thresholds are reached. */
    public void a() {
        if (prefs.getBoolean(STOPPED, false)) {
            return;
        }

        long now = System.currentTimeMillis();
        int count = prefs.getInt(LAUNCHES, 0) + 1;
        long firstLaunch = prefs.getLong(FIRST_LAUNCH, now);
        prefs.edit().putInt(LAUNCHES, count).putLong(FIRST_LAUNCH, firstLaunch).apply();

        if (count < launches || now < firstLaunch + days * 24 * 60 * 60 * 1000) {
            return;
        }

        AlertDialog dialog = builder.show();
        answer(dialog, DialogInterface.BUTTON_POSITIVE);
        answer(dialog, DialogInterface.BUTTON_NEUTRAL);
        answer(dialog, DialogInterface.BUTTON_NEGATIVE);
    }

    private void answer(final AlertDialog dialog, final int which) {
        dialog.getButton(which).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (which == DialogInterface.BUTTON_NEUTRAL) {
                    prefs.edit().putInt(LAUNCHES, 0).apply();
                } else {
                    prefs.edit().putBoolean(STOPPED, true).apply();
                }

                if (which == DialogInterface.BUTTON_POSITIVE) {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + activity.getPackageName())));
                }

                dialog.dismiss();
            }
        });
    }
}
