/*
 * Checks what a launch sets up and how the web view then behaves. The guide address carries flags
 * for language, system release, wifi state, package, mobile network codes and the stored install
 * id. Further tests cover the no-network alert, the install id across relaunches, in-app and
 * outside links, back, progress, the error page, an injected script and the user agent.
 */
package org.alnotec.travel.greece1437445776;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Locale;

public class StartTest extends GuideTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void startLoadsTheLoadingPageAndTheGuideWithItsFlags() {
        // Operator 20205 is expected to split into mcc=202 and mnc=5, with the leading zero of the
        // network code dropped.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkOperator("20205");
        start();

        WebView loading = activity.findViewById(R.id.loadingWebview);
        assertEquals("file:///android_asset/loading.html", shadowOf(loading).getLastLoadedUrl());
        assertEquals("http://localhost/greece/index.html?lang=" + Locale.getDefault().getLanguage()
                        + "&v=1&sdk=" + Build.VERSION.RELEASE + "&framework=1&ytube=1&otube=1"
                        + "&wifi=no&package=org.alnotec.travel.greece1437445776&mcc=202&mnc=5"
                        + "&install=" + Installation.id(app),
                shadowOf(page()).getLastLoadedUrl());
    }

    @Test
    public void startWithoutNetworkShowsTheConnectionAlertAndBackStillLeaves() {
        // With no active network, start shows the connection alert, and closing it must leave the
        // back key working.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        start();

        assertEquals(activity.getString(R.string.internetConnection), message(dialog()));
        click(dialog(), DialogInterface.BUTTON_POSITIVE);
        pressBack();
        assertEquals(activity.getString(R.string.areYouSure), message(dialog()));
    }

    @Test
    public void installIdStaysOverStartsAndIsNewOnANewInstall() {
        start();
        String first = installFlag();
        start();
        assertEquals(first, installFlag());

        // Deleting the id file models a new install, which must get a different id.
        new File(app.getFilesDir(), "INSTALLATION").delete();
        start();
        assertNotEquals(first, installFlag());
    }

    private String installFlag() {
        String url = shadowOf(page()).getLastLoadedUrl();
        // 9 is the length of "&install=", so the rest of the address is taken as the id, which
        // assumes this flag comes last.
        return url.substring(url.indexOf("&install=") + 9);
    }

    @Test
    public void browsingKeepsTheGuideInTheAppGoesBackAndShowsProgressAndMissingPage() {
        start();
        WebView page = page();
        WebViewClient client = shadowOf(page).getWebViewClient();

        // Guide addresses load in the web view. An outside address opens another activity and
        // leaves the page's last loaded address unchanged. Both cases return true.
        assertTrue(client.shouldOverrideUrlLoading(page, "http://localhost/greece/athens.html"));
        assertEquals("http://localhost/greece/athens.html", shadowOf(page).getLastLoadedUrl());
        assertTrue(client.shouldOverrideUrlLoading(page, "https://ferries.example.org/timetable"));
        assertEquals(Uri.parse("https://ferries.example.org/timetable"), started().getData());
        assertEquals("http://localhost/greece/athens.html", shadowOf(page).getLastLoadedUrl());

        shadowOf(page).pushEntryToHistory("http://localhost/greece/index.html");
        shadowOf(page).pushEntryToHistory("http://localhost/greece/athens.html");
        // With two history entries, back goes back in the page once instead of reaching the exit.
        pressBack();
        assertEquals(1, shadowOf(page).getGoBackInvocations());

        View progress = activity.findViewById(R.id.progressbar_Horizontal);
        // The progress bar is visible at 40 and hidden at 100.
        shadowOf(page).getWebChromeClient().onProgressChanged(page, 40);
        assertEquals(View.VISIBLE, progress.getVisibility());
        shadowOf(page).getWebChromeClient().onProgressChanged(page, 100);
        assertEquals(View.GONE, progress.getVisibility());

        // A host lookup failure replaces the page with the bundled missing page.
        client.onReceivedError(page, WebViewClient.ERROR_HOST_LOOKUP, "", "http://localhost/greece/x.html");
        assertEquals("file:///android_asset/missing.html", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void postLoadScriptIsInjectedWhileTheLoadingFrameShows() {
        start();
        // The bridge stores the script address, and it is injected by a javascript: load once a
        // page finishes.
        bridge().setPostloadScriptURL("http://localhost/greece/extra.js");
        idle(0);
        WebView page = page();
        WebViewClient client = shadowOf(page).getWebViewClient();
        View loading = activity.findViewById(R.id.frameLayoutLoading);

        client.onPageStarted(page, "http://localhost/greece/delphi.html", null);
        assertEquals(View.VISIBLE, loading.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.frameLayout1).getVisibility());

        client.onPageFinished(page, "http://localhost/greece/delphi.html");
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("s.src = 'http://localhost/greece/extra.js';"));
        // The loading frame stays for one second after the page finishes. It is still visible at
        // 999 ms and gone at 1000 ms, when the content frame shows.
        idle(999);
        assertEquals(View.VISIBLE, loading.getVisibility());
        idle(1);
        assertEquals(View.GONE, loading.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.frameLayout1).getVisibility());
    }

    @Test
    public void pageSetsTheUserAgent() {
        start();
        bridge().setUserAgent("GuideAgent/1.0");
        idle(0);

        assertEquals("GuideAgent/1.0", page().getSettings().getUserAgentString());
    }
}
