/*
 * Clicks the toolbar buttons and checks the page address each one loads or the intent each one
 * starts. loadedAfter reads the web view's last loaded URL. chosenAfter checks that a chooser was
 * started and returns the intent it wraps.
 */
package org.alnotec.travel.greece1437445776;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;

import java.util.Locale;

public class ButtonsTest extends GuideTest {
    private String loadedAfter(int button) {
        activity.findViewById(button).performClick();
        return shadowOf(page()).getLastLoadedUrl();
    }

    private Intent chosenAfter(int button) {
        activity.findViewById(button).performClick();
        Intent chooser = started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void pageButtonsLoadTheGuidesPages() {
        start();
        assertEquals("http://localhost/greece/index.html", loadedAfter(R.id.btnHome));
        // The search button toggles: the first click shows the menu and the second hides it.
        assertEquals("javascript:(showMenu())", loadedAfter(R.id.btnSearch));
        assertEquals("javascript:(hideMenu())", loadedAfter(R.id.btnSearch));
        assertEquals("http://localhost/greece/print.html", loadedAfter(R.id.btnPrint));
        assertEquals("http://localhost/greece/options.html", loadedAfter(R.id.btnOptions));

        activity.findViewById(R.id.btnPictures).performClick();
        Intent pictures = started();
        assertEquals(Intent.ACTION_VIEW, pictures.getAction());
        assertEquals(Uri.parse("http://localhost/greece/pictures.html?send=1&lang=" + Locale.getDefault().getLanguage()),
                pictures.getData());
    }

    @Test
    public void shareAndMailButtonsOfferTheGuide() throws Exception {
        // Gives the chooser a text/plain send target so the share and mail buttons have a handler.
        installActivity("com.example.messages", "com.example.messages.Send", Intent.ACTION_SEND);
        start();
        // The store link is the eMailDetails string followed by the package name. The share text
        // puts the guide title and a dash before it and a space after it, while the suggestion
        // mail sends the bare link.
        String storePage = activity.getString(R.string.eMailDetails) + activity.getPackageName();

        assertEquals("Greece Travel Guide - " + storePage + " ", chosenAfter(R.id.btnShare).getStringExtra(Intent.EXTRA_TEXT));
        assertArrayEquals(new String[]{"guides@localhost"}, chosenAfter(R.id.btnEmail).getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals(storePage, chosenAfter(R.id.btnEmailSuggest).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void reloadRestartsTheGuideAndExitLeavesIt() {
        start();
        // btnBack finishes this activity and starts a fresh MainActivity, which reloads the guide,
        // while justExit only finishes.
        activity.findViewById(R.id.btnBack).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());

        start();
        activity.findViewById(R.id.justExit).performClick();
        assertTrue(activity.isFinishing());
    }
}
