/*
 * Checks what the back key does on the guide's first page: it shows the exit ad when one is due,
 * then the are-you-sure dialog, whose positive button finishes the activity. Each test varies one
 * condition: the ad is ready, the ad is still loading or fails, ads are paused, or the page has
 * chosen the exit network.
 */
package org.alnotec.travel.greece1437445776;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;

import org.junit.Test;

public class ExitTest extends GuideTest {
    private void assertAreYouSure() {
        AlertDialog dialog = dialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.areYouSure), message(dialog));
    }

    @Test
    public void backOnTheFirstPageShowsTheLoadedExitAdThenTheDialogWhoseYesFinishes() {
        start();
        // At five seconds the banner, and with it the exit ad, has loaded.
        idle(5000);
        assertTrue("exit ad loaded with the banner", activity.exitAd.g());

        pressBack();
        assertFalse("shown", activity.exitAd.g());
        assertAreYouSure();

        click(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void exitAdNotYetLoadedShowsOnceItLoadsOrFailsThenTheDialog() {
        start();
        pressBack();
        assertFalse("shown", activity.exitAd.g());
        assertAreYouSure();
        click(dialog(), DialogInterface.BUTTON_NEGATIVE);
        assertFalse(dialog().isShowing());

        start();
        // An empty exit id makes the ad fail, and the dialog must still follow.
        activity.config.mopubExitId = "";
        pressBack();
        assertAreYouSure();
    }

    @Test
    public void whileAdsPauseBackShowsTheDialogAtOnce() {
        start();
        bridge().adsDisplay("mopub");
        idle(0);

        pressBack();
        assertNull(activity.exitAd);
        assertAreYouSure();
    }

    @Test
    public void pageChosenStartAppExitShowsTheDialogAtOnce() {
        start();
        bridge().adsSetExit("startapp", true);

        pressBack();
        assertNull(activity.exitAd);
        assertAreYouSure();
    }

    @Test
    public void exitAdThatThePageSetsIsMadeOnTheMainThread() throws Exception {
        start();
        MainActivity.JsBridge bridge = bridge();
        // Called off the main thread, adsSetExit leaves the exit ad unset until the main looper
        // runs the work it posted.
        Thread bridgeThread = new Thread(() -> bridge.adsSetExit("mopub", true));
        bridgeThread.start();
        bridgeThread.join();
        assertNull(activity.exitAd);

        idle(0);
        assertTrue("preloaded", activity.exitAd.g());
        pressBack();
        assertFalse("shown", activity.exitAd.g());
        assertAreYouSure();
    }
}
