/*
 * Checks the rate dialog opened by the rating button and the prompt shown on its own at the fifth
 * launch. A yes opens the store page in the store app when that package is installed, and in the
 * browser otherwise. Later only closes the dialog.
 */
package org.alnotec.travel.greece1437445776;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class RatingTest extends GuideTest {
    private static final String STORE_PAGE = "market://details?id=org.alnotec.travel.greece1437445776";

    private AlertDialog rateDialog() {
        activity.findViewById(R.id.btnRating).performClick();
        AlertDialog dialog = dialog();
        assertEquals(activity.getString(R.string.voteMsg), message(dialog));
        return dialog;
    }

    @Test
    public void voteOpensTheStoreAppWhenInstalled() {
        // Installing a package with this name is what makes the store app count as present.
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        store.applicationInfo = new ApplicationInfo();
        store.applicationInfo.packageName = store.packageName;
        store.applicationInfo.nonLocalizedLabel = "Play Store";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(store);
        start();

        click(rateDialog(), DialogInterface.BUTTON_POSITIVE);
        // The store app is opened through a market address carrying the package id.
        assertEquals(Uri.parse(STORE_PAGE), started().getData());
    }

    @Test
    public void voteOpensTheStorePageInTheBrowserWithoutTheStoreApp() {
        start();
        AlertDialog dialog = rateDialog();

        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(Uri.parse("http://play.google.com/store/apps/details?id=org.alnotec.travel.greece1437445776"),
                started().getData());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void laterClosesTheRateDialog() {
        start();
        AlertDialog dialog = rateDialog();

        click(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(dialog.isShowing());
        assertNull(started());
    }

    @Test
    public void ratePromptShowsAtTheFifthLaunchAndNotAfterItsVote() {
        // Launches one to four show no dialog. The launch count survives start calls because start
        // models a relaunch over the same stored data.
        for (int launch = 1; launch < 5; launch++) {
            start();
            assertNull(dialog());
        }

        start();
        AlertDialog prompt = dialog();
        assertEquals(activity.getString(R.string.myCustomMessage), message(prompt));
        click(prompt, DialogInterface.BUTTON_POSITIVE);
        assertEquals(Uri.parse(STORE_PAGE), started().getData());
        assertFalse(prompt.isShowing());

        // After the vote, a sixth launch shows no new dialog, so the latest dialog is still the
        // old prompt.
        start();
        assertEquals(prompt, dialog());
    }
}
