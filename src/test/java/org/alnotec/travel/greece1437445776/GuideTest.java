/*
 * Base class for the activity tests. start builds a fresh MainActivity through its full startup,
 * and the helpers reach it as a user and its pages would. Files and preferences outlive start
 * calls within one test, so calling start again models a relaunch. Time moves only when idle
 * advances the main looper's clock, so delayed work runs exactly when a test asks for it.
 */
package org.alnotec.travel.greece1437445776;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.time.Duration;

/** Starts the guide as Android does and reaches it as a user and the guide's pages do. */
@RunWith(RobolectricTestRunner.class)
public abstract class GuideTest {
    MainActivity activity;

    void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    WebView page() {
        return activity.findViewById(R.id.fbwebView);
    }

    MainActivity.JsBridge bridge() {
        // This is the object the activity registered under the JavaScript name Android.
        return (MainActivity.JsBridge) shadowOf(page()).getJavascriptInterface("Android");
    }

    /** The back key as the window hands it to the Activity. */
    void pressBack() {
        // Dispatching down then up with the window's dispatcher state lets the framework track a
        // complete back press. idle(0) then runs whatever the press posted.
        KeyEvent.DispatcherState state = activity.getWindow().getDecorView().getKeyDispatcherState();
        new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK).dispatch(activity, state, activity);
        new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK).dispatch(activity, state, activity);
        idle(0);
    }

    static AlertDialog dialog() {
        // Returns null when no alert dialog has been shown yet.
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    static String message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        idle(0);
    }

    /** Installs another app's activity, taking text of the given action when one is named. */
    static void installActivity(String packageName, String className, String action) throws Exception {
        ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName component = new ComponentName(packageName, className);
        packageManager.addActivityIfNotPresent(component);
        if (action != null) {
            packageManager.addIntentFilterForActivity(component, new IntentFilter(action, "text/plain"));
        }
    }

    Intent started() {
        // Removes and returns the next started intent, or null when none is left, so each call
        // consumes one.
        return shadowOf(activity).getNextStartedActivity();
    }
}
