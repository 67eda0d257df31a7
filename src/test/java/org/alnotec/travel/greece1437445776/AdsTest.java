/*
 * Drives the ad logic through the page's JavaScript bridge, the back key and simulated time, then
 * checks which ad objects the activity holds. Several tests rely on the pause: after an
 * interstitial is shown, a further display request keeps the same object until the main looper has
 * been advanced by AD_PAUSE. That constant is assumed to equal the adsPause resource.
 */
package org.alnotec.travel.greece1437445776;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;

import com.mopub.mobileads.MoPubView;
import com.mopub.mobileads.y;
import com.startapp.android.publish.banner.Banner;

import org.junit.Test;

public class AdsTest extends GuideTest {
    private static final int AD_PAUSE = 30000;

    @Test
    public void defaultBannerShowsAfterTheDelayAndThePageSwitchesOrHidesIt() {
        start();
        // The default banner appears between 4 and 5 seconds after start, so it is absent at 4000
        // ms and visible at 5000 ms.
        idle(4000);
        assertEquals(null, activity.findViewById(R.id.adview));
        idle(1000);
        MoPubView mopub = activity.findViewById(R.id.adview);
        assertEquals(View.VISIBLE, mopub.getVisibility());

        bridge().adsSetBannerNetwork("startapp");
        idle(0);
        ViewGroup mainView = activity.findViewById(R.id.mainView);
        // A banner the page switches to is added as the main view's last child, and the earlier
        // banner is hidden rather than removed.
        View banner = mainView.getChildAt(mainView.getChildCount() - 1);
        assertTrue(banner instanceof Banner);
        assertEquals(View.GONE, mopub.getVisibility());

        // The name none hides the current banner and shows no other.
        bridge().adsSetBannerNetwork("none");
        idle(0);
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void preloadedInterstitialShowsOnDisplayAndPausesAds() {
        start();
        bridge().adsPreload("mopub");
        idle(0);
        y ad = activity.interstitialAd;
        assertTrue("loaded, not shown", ad.g());

        bridge().adsDisplay();
        idle(0);
        assertFalse("shown", ad.g());

        // Within the pause this request is ignored and the same interstitial stays. After AD_PAUSE
        // has passed, a new one replaces it.
        bridge().adsDisplay("mopub");
        idle(0);
        assertSame("paused", ad, activity.interstitialAd);
        idle(AD_PAUSE);
        bridge().adsDisplay("mopub");
        idle(0);
        assertNotSame(ad, activity.interstitialAd);
    }

    @Test
    public void interstitialAskedBeforeItLoadsShowsWhenLoadedAndALaterPreloadOnlyLoads() {
        start();
        bridge().adsDisplay("mopub");
        idle(0);
        assertFalse("shown once loaded", activity.interstitialAd.g());

        bridge().adsPreload("mopub");
        idle(0);
        assertTrue("loaded, not shown", activity.interstitialAd.g());
    }

    @Test
    public void pageChoosesExitAndContentNetworksByWeight() {
        start();
        // leadbolt has weight 0 and startapp the default weight, so startapp always wins. The
        // empty spec that follows has no weight at all and keeps the previous choice.
        bridge().adsSetExit("leadbolt:0,startapp", false);
        assertEquals("startapp", activity.config.closeNetwork);
        bridge().adsSetExit("", false);
        assertEquals("startapp", activity.config.closeNetwork);

        bridge().adsSetCloseContent("mopub:0, startapp:2");
        assertEquals("startapp", activity.config.contentCloseNetwork);
        // Called with no argument, this leaves the content close network as it was.
        bridge().adsSetCloseContent();
        assertEquals("startapp", activity.config.contentCloseNetwork);
    }

    @Test
    public void pageSwitchesAnAdIdToItsTestIdAndBack() {
        start();
        bridge().adsSetNetworkId("mopub", "interstitial", 1);
        idle(0);
        assertEquals("interstitial-test-ad-unit", activity.config.mopubInterstitialId);

        bridge().adsSetNetworkId("mopub", "interstitial", 0);
        idle(0);
        assertEquals("interstitial-ad-unit", activity.config.mopubInterstitialId);
    }

    @Test
    public void pageKeywordsJoinTheTargeting() {
        start();
        // The page's keywords are appended verbatim, leading comma included, after the built-in
        // wifi and package terms.
        bridge().adsSetKeywords(",season:summer");

        assertTrue(activity.targeting, activity.targeting.startsWith("wifi:no,package:"));
        assertTrue(activity.targeting, activity.targeting.endsWith(",season:summer"));
    }

    @Test
    public void adsFollowContentAtTheFirstAndCadencyCounts() {
        start();
        // Ten history entries let every back press in this test go back in the page instead of
        // reaching the exit path.
        shadowOf(page()).pushEntryToHistory("http://localhost/greece/index.html");
        for (int i = 0; i < 9; i++) {
            shadowOf(page()).pushEntryToHistory("http://localhost/greece/" + i + ".html");
        }

        // first video closing: adsAftercontentFirst is 1
        bridge().sendMessage("youtube://first");
        idle(0);
        y contentAd = activity.interstitialAd;
        assertFalse("shown", contentAd.g());
        // Each shown ad is followed by AD_PAUSE of idle time, so the pause does not swallow the
        // next counted event.
        idle(AD_PAUSE);

        // second back step: adsAfterbackFirst is 2
        pressBack();
        assertSame(contentAd, activity.interstitialAd);
        pressBack();
        y backAd = activity.interstitialAd;
        assertNotSame(contentAd, backAd);
        idle(AD_PAUSE);

        // a video closing off the counts shows none
        bridge().sendMessage("youtube://second");
        idle(0);
        assertSame(backAd, activity.interstitialAd);

        // every fourth back step (adsAfterbackCadency), preloaded at the third
        for (int i = 0; i < 3; i++) {
            pressBack();
        }
        y cadencyAd = activity.interstitialAd;
        assertTrue("preloaded", cadencyAd.g());
        pressBack();
        assertFalse("shown", cadencyAd.g());
    }
}
