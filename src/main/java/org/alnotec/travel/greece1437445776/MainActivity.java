/*
 * Hosts a web travel guide in a WebView and drives banner, interstitial and exit ads from three
 * places: startup, JavaScript calls from the page, and user navigation. onCreate builds the start
 * URL from resource strings plus language, version and targeting flags, loads a local loading page
 * and the main page, then schedules the first banner and exit network load. The page uses the
 * Android bridge to preload or show ads and to switch networks, while back presses and closed
 * videos advance counters that decide when an interstitial is shown. Every path shares the network
 * names in bannerNetwork, interstitialNetwork and exitNetwork, the exitDialogShown flag and the
 * adsAllowed pause. The exit flow in onBackPressed ends in either a confirmation dialog or an exit
 * ad.
 */
package org.alnotec.travel.greece1437445776;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.VideoView;

import com.google.android.a.a.a_2;
import com.keyes.youtube.OpenYouTubePlayerActivity;
import com.mopub.mobileads.MoPubView;
import com.mopub.mobileads.x;
import com.mopub.mobileads.y;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.banner.Banner;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@SuppressLint("SetJavaScriptEnabled")
public class MainActivity extends Activity implements y.a {
    /**
     * Starts as the formatted webUrl resource and gets the query flags appended in onCreate;
     * btnPictures later overwrites it with the urlSend address, so it does not always hold the
     * main page address.
     */
    String webUrl;

    static boolean adsEnabled = true;

    static boolean bannerEnabled = false;
    static boolean interstitialEnabled = true;
    static boolean exitEnabled = false;

    boolean debugMode;

    AdsConfig config;

    private MoPubView mopubBanner;

    private WebView mainWebView;
    private WebView loadingWebView;

    private LinearLayout mainLayout;
    private FrameLayout fullscreenLayout;
    private VideoView videoView;
    private View customView;
    private WebChromeClient.CustomViewCallback customViewCallback;

    private WebSettings webSettings;
    ProgressBar progressBar;
    ProgressBar horizontalProgress;
    MopubHelper mopubHelper;
    StartAppHelper startAppHelper;

    // declare temp config handlers
    public String bannerNetwork = "";
    public String interstitialNetwork = "";
    public String exitNetwork = "";

    public String targeting = "";
    public String keywords = "";

    Context context;

    /**
     * Marks an exit flow in progress: onBackPressed sets it before attempting an exit ad, the
     * listener methods check it to fall back to confirmClose, and confirmClose,
     * confirmCloseWithBack, c(y) and the rate dialog's later button clear it.
     */
    public boolean exitDialogShown = false;

    /**
     * Set when displayNetwork asks for the mopub interstitial before its g() check passes; the
     * listener method a(y) then calls i() on it once g() returns true and clears this flag.
     */
    public boolean interstitialPending = false;
    public boolean exitPending = false;

    public boolean exitAdFailed = false;
    /**
     * Set by the failure listener a(y, x) for the matching ad reference; a set
     * interstitialAdFailed makes the next displayNetwork call f() on the interstitial, and it is
     * cleared only when that interstitial is shown.
     */
    public boolean interstitialAdFailed = false;

    /**
     * Network queued by the content counters in onBackPressed and openYoutube; it is displayed in
     * the same call and reset to empty, so a non-empty value never outlives one of those calls.
     */
    public String pendingAdNetwork = "";

    /**
     * The First values give the counter value that triggers a one-off first ad and are set to 0
     * once it fires; the Cadence values repeat the ad whenever the counter is a multiple of them,
     * and 0 turns the repeat off. All four are read only when adsContentSet is "1".
     */
    private int contentAdFirst;
    private int backAdFirst;
    private int contentAdCadence;
    private int backAdCadence;
    private boolean adsAfterContent = false;

    /**
     * Count content views and back navigations since the last ad; displayNetwork resets both to 0
     * whenever it gets past the ads-allowed check.
     */
    private int contentCounter = 0;
    private int backCounter = 0;

    /**
     * Cleared for config.adsPause milliseconds after each ad attempt; while false, displayNetwork
     * shows nothing and an exit request goes straight to confirmClose.
     */
    private boolean adsAllowed = true;

    /**
     * Created lazily by loadNetwork; the listener methods compare their ad argument against these
     * two references to tell the interstitial and exit paths apart.
     */
    y interstitialAd;
    y exitAd;

    private StartAppAd startAppAd = new StartAppAd(this);

    /**
     * Address of a script injected into each valid page after it loads; it starts from the
     * postLoadScript resource and the page can replace it through setPostloadScriptURL. An empty
     * value turns off both the injection and the loading overlay.
     */
    String postLoadScript = "";

    /**
     * Tracks only which JavaScript call btnSearch sent last, not the page's real menu state.
     */
    boolean menuHidden = true;

    String currentUrl = "";

    /**
     * Prepares a network for later display and records its name in exitNetwork or
     * interstitialNetwork depending on whether type is "exit"; any other type counts as the
     * interstitial slot. It returns at once when that slot already names the network, so repeated
     * preloads from the page do not build a new ad each time: with interstitialNetwork "mopub",
     * loadNetwork("mopub", "normal") does nothing. Names that match no branch change no state.
     */
    public void loadNetwork(String network, String type) {
        if ((type.equals("exit") && exitNetwork.equals(network)) || (!type.equals("exit") && interstitialNetwork.equals(network)) || network.equals("just_a_dummy_network")) {
            return;
        }

        // The StartApp helper is created once and kept; its constructor calls StartAppAd.init with
        // ids from config, and after that only the slot name changes.
        if (network.equals("startapp")) {
            if (startAppHelper == null) {
                startAppHelper = new StartAppHelper();
            }
            if (type.equals("exit")) {
                this.exitNetwork = "startapp";
            } else {
                this.interstitialNetwork = "startapp";
            }
        } else if (network.equals("mopub")) {
            if (type.equals("exit")) {
                // The exit ad object is reused across loads, while the interstitial below is
                // rebuilt on every call with the current config.mopubInterstitialId and targeting.
                if (exitAd == null) {
                    exitAd = new y(this, config.mopubExitId);
                }
                exitAd.a(targeting);
                exitAd.a(this);
                exitAd.e();
                this.exitNetwork = "mopub";
            } else {
                interstitialAd = new y(this, config.mopubInterstitialId);
                interstitialAd.a(targeting);
                interstitialAd.a(this);
                interstitialAd.e();
                this.interstitialNetwork = "mopub";
            }

        } else if (network.equals("leadbolt")) {
            // No ad object is built for this network; only the slot names are updated.
            this.interstitialNetwork = "leadbolt";
            if (type.equals("exit")) {
                this.exitNetwork = "leadbolt";
            } else {
                this.interstitialNetwork = "leadbolt";
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        debugMode = (getString(R.string.debug).equalsIgnoreCase("true"));
        postLoadScript = getString(R.string.postLoadScript);

        // The ads configuration must be loaded before anything below reads config, including the
        // StartApp helper constructor and the runnable posted by scheduleAd.
        config = new AdsConfig();
        config.load(this);

        mopubHelper = new MopubHelper();

        String defaultLayout = getString(R.string.defaultLayout);

        // requestWindowFeature has to run before setContentView, which Android enforces by
        // throwing. The layout is looked up by the name in defaultLayout, so that string must
        // match a layout resource name.
        requestWindowFeature(Window.FEATURE_LEFT_ICON);
        setContentView(getResources().getIdentifier(defaultLayout, "layout", getPackageName()));

        getWindow().setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.ic_launcher);

        this.context = this;

        try {
            // Check for network connection
            if (!isNetworkAvailable()) {
                // Without a connection the method stops here, so the WebViews, Chrome client and
                // content-ad settings are never set up; the null check on mainWebView in onKeyDown
                // covers that state.
                AlertHelper.showAlert(this.context, "", getString(R.string.internetConnection));
                return;
            }

            // Load initial ad
            scheduleAd(Integer.valueOf(getString(R.string.secondsToLoadDefaultAds)) * 1000);

            String domain = getString(R.string.domain);
            String subdir = getString(R.string.subDir);

            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            int versionNumber = pInfo.versionCode;

            String appFlags;

            String webExtrasURL = getString(R.string.webExtrasUrl);

            // Both branches build the same base URL and differ only in the language flag:
            // forceLanguage takes priority over the device locale, so an empty forceLanguage on a
            // French-locale device gives lang=fr.
            if (getString(R.string.forceLanguage).length() > 0) {
                this.webUrl = getString(R.string.webUrl, domain, subdir);
                appFlags = "lang=" + getString(R.string.forceLanguage) +
                        "&v=" + versionNumber;

            } else {
                this.webUrl = getString(R.string.webUrl, domain, subdir);
                appFlags = "lang=" + Locale.getDefault().getLanguage() +
                        "&v=" + versionNumber;
            }

            appFlags = appFlags + "&sdk=" + Build.VERSION.RELEASE;
            //load framework
            appFlags = appFlags + "&framework=" + getString(R.string.frameworkVersion);
            appFlags = appFlags + "&ytube=1";
            appFlags = appFlags + "&otube=1";

            // Targeting must exist here because its pairs are turned into query parameters just
            // below.
            if (this.targeting.length() == 0) {
                updateTargeting();
            }

            // Targeting pairs are rewritten into query syntax by swapping the separators, so
            // "wifi:no,package:p,mcc:208,mnc:1" becomes "wifi=no&package=p&mcc=208&mnc=1".
            // Keywords appended by updateTargeting go through the same rewrite.
            appFlags = appFlags + "&" + this.targeting.replace(",", "&").replace(":", "=");
            if (!webExtrasURL.isEmpty()) {
                // A non-empty webExtrasUrl is placed in front of all the flags, joined by "&", so
                // it becomes the first part of the query string.
                appFlags = webExtrasURL + "&" + appFlags;
            }

            // add install id
            String installId = Installation.id(this);

            appFlags = appFlags + "&install=" + installId;

            // Flags are joined with "?" when the base has no query yet and with "&" otherwise, so
            // a base that already carries parameters keeps them.
            if (!this.webUrl.contains("?")) {
                this.webUrl = this.webUrl + "?";
                this.webUrl = this.webUrl + appFlags;
            } else {
                this.webUrl = this.webUrl + "&" + appFlags;
            }

            // Load loading page
            loadLoadingPage();

            // Load main page
            loadMainPage(this.webUrl);

            // The custom user agent is applied after loadMainPage has bound mainWebView; the page
            // can replace it later through the bridge's setUserAgent.
            String customUserAgent = getString(R.string.defaultUserAgent);
            if (customUserAgent.length() > 0) {
                mainWebView.getSettings().setUserAgentString(customUserAgent);
            }

            // Populate banner
            if (this.config.startNetwork != null && this.config.startNetwork.length() > 0) {
                this.displayNetwork(this.config.startNetwork, "normal");
            }

        } catch (Exception e) {
            // Any failure above, such as a non-numeric delay resource or a missing view, ends up
            // here and returns before the progress bar and Chrome client are attached.
            AlertHelper.showAlert(this.context, "Ooops!", "Something failed. Please restart the application.");
            return;
        }

        horizontalProgress = findViewById(R.id.progressbar_Horizontal);

        // The Chrome client drives the horizontal progress bar and fullscreen video. It is set
        // once, and later loadMainPage calls find the same view by id, so it stays attached.
        mainWebView.setWebChromeClient(new MainChromeClient());

        // When adsContentSet is not "1", the four trigger values stay 0 and every counter branch
        // in onKeyDown, onBackPressed, onShowCustomView and openYoutube is skipped.
        this.adsAfterContent = getString(R.string.adsContentSet).equals("1");

        if (this.adsAfterContent) {
            this.contentAdFirst = Integer.parseInt(getString(R.string.adsAftercontentFirst));
            this.contentAdCadence = Integer.parseInt(getString(R.string.adsAftercontentCadency));
            this.backAdFirst = Integer.parseInt(getString(R.string.adsAfterbackFirst));
            this.backAdCadence = Integer.parseInt(getString(R.string.adsAfterbackCadency));
        }

        // Build AlertDialog
        String msg = getString(R.string.myCustomMessage);

        // The rating dialog buttons get null listeners here. The builder, a 0L value and the
        // launch count parsed from launchesToFirstAppRate are passed to com.a.a.a, and a() is then
        // called on the result.
        AlertDialog.Builder builder =
                new AlertDialog.Builder(this)
                        .setMessage(msg)
                        .setIcon(R.drawable.ic_launcher)
                        .setTitle(getString(R.string.voteTitleMessage))
                        .setPositiveButton(getString(R.string.positiveButton), null)
                        .setNegativeButton(getString(R.string.negativeButton), null)
                        .setNeutralButton(getString(R.string.neutralButton), null)
                ;

        // Create AppRate instance and add custom AlertDialog
        com.a.a.a appRate = new com.a.a.a(this)
                .a(builder)
                .b(0L)
                .a(Integer.parseInt(getString(R.string.launchesToFirstAppRate)));

        appRate.a();
    }

    /**
     * Shows an ad from the named network, loading it first when the matching slot names a
     * different network. For a "mopub" exit nothing is shown here; the slot is only cleared, and
     * the exit ad is shown by a(y) or onBackPressed once its g() check passes. Unknown names count
     * as no ad, and an exit request for one goes straight to confirmClose.
     */
    public void displayNetwork(String network, String type) {

        if (this.config == null) {
            return;
        }

        // While ads are paused, an exit request still has to reach the confirmation dialog, so it
        // is shown before the return below.
        if (!this.adsAllowed && type.equals("exit")) {
            this.confirmClose();
        }

        if (!this.adsAllowed) {
            return;
        }

        if (type.equals("exit")) {
            if (!this.exitNetwork.equals(network)) {
                this.loadNetwork(network, "exit");
            }
        } else {
            if (!this.interstitialNetwork.equals(network)) {
                this.loadNetwork(network, "normal");
            }
        }

        if (network.equals("just_a_dummy_network")) {
            // No display;
        } else if (network.equals("mopub")) {
            if (type.equals("exit")) {
                exitNetwork = ""; // in order to force re-load the exit network
            } else {

                // When g() returns true, i() is called at once. Otherwise the interstitial is
                // marked pending so the a(y) listener can show it later, and after an earlier
                // failure f() is called on it.
                if (interstitialAd.g()) {
                    interstitialAd.i();
                    this.interstitialPending = false;
                    this.interstitialAdFailed = false;
                } else {
                    this.interstitialPending = true;

                    if (this.interstitialAdFailed) {
                        interstitialAd.f();
                    }

                }

                // Clearing the slot name makes the next displayNetwork or loadNetwork build a new
                // interstitial rather than skip the load.
                interstitialNetwork = ""; // in order to force re-load the interstitial network
            }
        } else if (network.equals("startapp")) {
            // StartApp shows the current ad and immediately loads the next one; for exits the
            // confirmation dialog is opened as well.
            startAppAd.showAd();
            startAppAd.loadAd();

            if (type.equals("exit")) {
                confirmClose();
            }
        } else if (network.equals("leadbolt")) {

        } else {
            if (type.equals("exit")) {
                confirmClose();
            }
        }

        // Reset the ad counters
        this.contentCounter = 0;
        // Counters restart after any ad attempt that got past the pause check, so cadence counts
        // from the last ad: with a cadence of 3, the next ad comes three views after this one.
        this.backCounter = 0;

        // Pause ads for the configured time
        if (this.config.adsPause > 0) {
            // adsPause is a postDelayed delay in milliseconds, so 30000 blocks ads for 30 seconds.
            // No second timer can start during that time, because displayNetwork returns early
            // while adsAllowed is false.
            this.adsAllowed = false;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    adsAllowed = true;
                }
            }, this.config.adsPause);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The resume event is forwarded to the StartAppAd instance created at field
        // initialisation.
        startAppAd.onResume();
    }

    /**
     * An empty name is ignored and the current close network is kept; otherwise closeNetwork is
     * replaced by what config.pickNetwork returns for the requested name and the current value.
     */
    public void setCloseNetwork(String network) {
        if (this.config == null || network.length() == 0) {
            return;
        }

        this.config.closeNetwork = this.config.pickNetwork(network, 1, this.config.closeNetwork);
    }

    /**
     * An empty name falls back to the current contentCloseNetwork, so pickNetwork then receives
     * the current value both as the request and as the current network.
     */
    public void setContentCloseNetwork(String network) {
        if (network.length() == 0) {
            network = this.config.contentCloseNetwork;
        }

        this.config.contentCloseNetwork = this.config.pickNetwork(network, 1, this.config.contentCloseNetwork);
    }

    /**
     * Only "leadbolt" ends the activity here; "mobilecore" and every other name leave it running.
     */
    public void finishIfLeadbolt(String network) {
        if (network.equals("mobilecore")) {
            // Do nothing
        } else if (network.equals("leadbolt")) {
            finish();
        }
    }

    /**
     * Switches the bottom banner to the named network, hiding the current one first. An empty name
     * with no banner yet falls back once to config.defaultBannerNetwork, while an empty name with
     * a banner already up matches no branch and changes nothing. The "mopub" branch is skipped
     * when bannerNetwork already says "mopub", so repeated calls from scheduleAd or the page do
     * not reload it.
     */
    public void showBannerNetwork(String network) {
        if (this.config == null) {
            return;
        }

        if (network.length() == 0 && this.bannerNetwork.length() == 0 && this.config.defaultBannerNetwork.length() > 0) {
            this.showBannerNetwork(this.config.defaultBannerNetwork);
        } else if (network.equals("none")) {
            this.hideBannerNetwork(this.bannerNetwork);
        } else if (network.equals("just_a_dummy_network")) {
            // No display;
        } else if (network.equals("mopub") && !bannerNetwork.equals("mopub")) {
            this.hideBannerNetwork(this.bannerNetwork);

            if (this.targeting.length() == 0) {
                updateTargeting();
            }

            // The helper adds its view to mainView only once, guarded by its loaded flag, and does
            // so before the adview lookup below.
            if (!mopubHelper.loaded) {
                mopubHelper.showBanner();
            }
            this.bannerNetwork = network;

            // The view is looked up again on every switch and given the current targeting as
            // keywords and the configured ad unit id before b() is called on it.
            mopubBanner = findViewById(R.id.adview);

            mopubBanner.setVisibility(View.VISIBLE);
            mopubBanner.setKeywords(targeting);
            mopubBanner.setAdUnitId(config.mopubBannerId);

            mopubBanner.b();

        } else if (network.equals("startapp")) {
            this.hideBannerNetwork(this.bannerNetwork);
            this.bannerNetwork = network;
            if (startAppHelper == null) {
                startAppHelper = new StartAppHelper();
            }

            if (!startAppHelper.loaded) {
                startAppHelper.showBanner(this);
            }
        } else if (network.equals("leadbolt") && !bannerNetwork.equals("leadbolt")) {

        }
    }

    /**
     * Hides the named banner without changing bannerNetwork. A caller that wants a later show of
     * the same network to run must clear bannerNetwork first, as the Back button in
     * confirmCloseWithBack does. An empty name means no banner is up, and the method returns at
     * once.
     */
    public void hideBannerNetwork(String network) {
        if (network.length() == 0) {
            return;
        }

        if (network.equals("mopub")) {
            mopubBanner = findViewById(R.id.adview);
            mopubBanner.setVisibility(View.GONE);
            mopubBanner.c();
        } else if (network.equals("startapp")) {
            if (startAppHelper != null) {
                startAppHelper.banner.setVisibility(View.GONE);
            }
            customView = null;
        }

    }

    /**
     * Clears the exit-flow flag so that a later back press can start the exit flow again.
     */
    @Override
    public void c(y ad) {
        if (this.exitDialogShown) {
            this.exitDialogShown = false;
        }
    }

    /**
     * Failure path: during an exit flow the user still gets the confirmation dialog. The failed ad
     * is identified by comparing references against the two fields, so the next displayNetwork can
     * call f() on the interstitial.
     */
    @Override
    public void a(y ad, x errorCode) {
        if (this.exitDialogShown) {
            confirmClose();
        }

        if (ad == interstitialAd) {
            Log.d("myApp", "LISTENED: Interstitial Ad Failed to fetch ad or timeout.");
            this.interstitialAdFailed = true;
        }

        if (ad == exitAd) {
            Log.d("myApp", "LISTENED: Exit Ad Failed to fetch ad or timeout.");
            this.exitAdFailed = true;
        }
    }

    @Override
    public void b(y ad) {

    }

    /**
     * During an exit flow this opens the confirmation dialog, which also clears exitDialogShown.
     */
    @Override
    public void d(y ad) {
        if (this.exitDialogShown) {
            confirmClose();
        }
    }

    /**
     * With delay 0, the banner is shown now and the runnable runs after the default 5000 ms, only
     * loading the exit network. With any other delay, both the banner and the exit load wait for
     * that delay. The exit network comes from config.closeNetwork and is loaded only when no exit
     * slot is set yet.
     */
    public void scheduleAd(final int delay) {
        final int defaultDelay = 5000;
        int postDelay;

        if (delay == 0) {
            this.showBannerNetwork("");
            postDelay = defaultDelay;
        } else {
            postDelay = delay;
        }

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (config != null && delay != 0) {
                    showBannerNetwork("");
                }

                if (exitNetwork.length() == 0) {
                    loadNetwork(config.closeNetwork, "exit");
                }
            }
        }, postDelay);
    }

    /**
     * Rebuilds targeting from scratch as comma-separated key:value pairs: wifi state, package name
     * and, when the operator code has at least three digits, mcc and mnc. For operator "20801",
     * mcc is 208 and mnc is 1 because parseInt drops the leading zero; a three-digit code gives
     * mnc 999. An empty operator string leaves both out.
     */
    public void updateTargeting() {
        this.targeting = "";

        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        String networkOperator = telephonyManager.getNetworkOperator();

        ConnectivityManager connManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo wifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        if (wifi.isConnected()) {
            this.targeting = this.targeting + "wifi:yes";
        } else {
            this.targeting = this.targeting + "wifi:no";
        }

        this.targeting = this.targeting + ",package:" + getApplicationContext().getPackageName();

        if (networkOperator != null && networkOperator.length() > 2) {
            int mcc = Integer.parseInt(networkOperator.substring(0, 3));
            int mnc = networkOperator.length() > 3 ? Integer.parseInt(networkOperator.substring(3)) : 999;

            this.targeting = this.targeting + ",mcc:" + mcc + ",mnc:" + mnc;
        }

        // Keywords are appended exactly as given, with no separator added, so a spec needs its own
        // leading comma to stay a separate pair.
        if (keywords.length() > 0) {
            this.targeting = this.targeting + this.keywords;
        }
    }

    /**
     * Rebuilding right away keeps targeting in step with the new keywords for the next banner and
     * ad loads.
     */
    public void setKeywords(String keywords) {
        this.keywords = keywords;

        updateTargeting();
    }

    /**
     * Each ad object is created lazily and may never exist, so each one is null-checked; c() and
     * n() are called before super.onDestroy.
     */
    @Override
    protected void onDestroy() {
        Log.d("App", "OnDestroy Method.");
        if (mopubBanner != null) {
            mopubBanner.c();
        }
        if (interstitialAd != null) {
            interstitialAd.n();
        }
        if (exitAd != null) {
            exitAd.n();
        }

        super.onDestroy();
    }

    /**
     * A back press with page history and no fullscreen video steps back inside the WebView and
     * drives the back-navigation ad counter. With backAdFirst 2 and backAdCadence 5, press 1 does
     * nothing and press 2 shows the first ad and zeroes backAdFirst. Because displayNetwork also
     * resets the counter, the fourth press after that preloads (4 % 5 == 4) and the fifth shows
     * the next ad.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if ((keyCode == KeyEvent.KEYCODE_BACK) && this.videoView == null && mainWebView != null && mainWebView.canGoBack()) {
            if (this.adsAfterContent) {
                this.backCounter += 1;

                // The cadence check runs first; when the first-ad count and a cadence multiple
                // coincide, only one ad is shown and backAdFirst is still cleared.
                if (this.backAdCadence != 0 && this.backCounter % this.backAdCadence == 0) {
                    this.displayNetwork(this.config.contentCloseNetwork, "normal");

                    this.backAdFirst = 0;
                } else if (this.backAdFirst == this.backCounter) {
                    this.displayNetwork(this.config.contentCloseNetwork, "normal");

                    this.backAdFirst = 0;
                } else if (this.backAdCadence != 0 && (this.backCounter % this.backAdCadence) == (this.backAdCadence - 1)) {
                    this.loadNetwork(this.config.contentCloseNetwork, "normal");
                }
            }

            mainWebView.goBack();

            return true;
        } else {
            // Other keys, and back without history, reach the default handling. With the mopub
            // banner active, f() is called on it first, which needs mopubBanner to have been set
            // by showBannerNetwork.
            if (bannerNetwork.equals("mopub")) {
                mopubBanner.f();
            }

            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Handles back presses that the WebView key path did not consume: it closes fullscreen video,
     * goes back in page history, or runs the exit flow. The exit flow needs a non-empty
     * config.closeNetwork and adsAllowed.
     */
    @Override
    public void onBackPressed() {
        // After a video has ended through onCompletion or onError, videoView is already null but
        // fullscreenLayout is still set; that back press only clears the reference and is
        // consumed.
        if (this.fullscreenLayout != null) {
            if (this.videoView == null) {
                this.fullscreenLayout = null;

                return;
            }

            // Playback is stopped and the video view removed before the callback runs. The saved
            // main layout is then restored as the content view, because onShowCustomView replaced
            // it with the fullscreen frame.
            this.videoView.stopPlayback();

            this.fullscreenLayout.setVisibility(FrameLayout.GONE);
            this.videoView.setVisibility(View.GONE);
            this.fullscreenLayout.removeView(this.videoView);
            this.videoView = null;
            this.fullscreenLayout.setVisibility(View.GONE);
            this.customViewCallback.onCustomViewHidden();

            this.setContentView(this.mainLayout);
            this.mainLayout.setVisibility(View.VISIBLE);

            this.fullscreenLayout = null;

            // Leaving a video counts as one content view. With contentAdFirst 1, closing the first
            // video queues an ad; with contentAdCadence 3, so does every third close after the
            // counter was last reset.
            if (this.adsAfterContent) {
                this.contentCounter += 1;

                if (this.contentAdCadence != 0 && this.contentCounter % this.contentAdCadence == 0) {
                    this.pendingAdNetwork = this.config.contentCloseNetwork;
                } else if (this.contentAdFirst == this.contentCounter) {
                    this.pendingAdNetwork = this.config.contentCloseNetwork;
                    this.contentAdFirst = 0;
                }
            }

            // The queued network is shown and cleared in the same step, so a queued ad is shown at
            // most once.
            if (this.pendingAdNetwork.length() > 0) {
                this.displayNetwork(this.pendingAdNetwork, "normal");
                this.pendingAdNetwork = "";
            }

            return;
        }

        if (mainWebView != null && mainWebView.canGoBack()) {
            mainWebView.goBack();
        } else if (config.closeNetwork.length() > 0 && adsAllowed) {
            // For these two networks the flag is set once and finishIfLeadbolt decides what
            // happens: "leadbolt" finishes the activity, while "mobilecore" leaves exitDialogShown
            // set, so later back presses on this branch do nothing until something clears it.
            if (config.closeNetwork.equals("mobilecore") || config.closeNetwork.equals("leadbolt")) {
                if (!exitDialogShown) {
                    exitDialogShown = true;
                    finishIfLeadbolt(config.closeNetwork);
                }
            } else if (this.exitDialogShown && config.closeNetwork.equals("leadbolthtml")) {
                confirmCloseWithBack();
            } else {
                // First back press of the exit flow. When exitAd exists and g() returns true, i()
                // is called on it; otherwise displayNetwork handles the exit and falls back to
                // confirmClose for names it does not display. "admob" gets neither. Emptying
                // closeNetwork afterwards sends every later back press to the plain dialog.
                if (!exitDialogShown) {
                    exitDialogShown = true;

                    if (!config.closeNetwork.equals("admob")) {
                        if (exitAd != null && exitAd.g()) {
                            exitAd.i();
                        } else {
                            displayNetwork(config.closeNetwork, "exit");
                        }
                    }

                    config.closeNetwork = "";
                }
            }
        } else {
            // Only the positive button finishes the activity; the negative button just dismisses
            // the dialog.
            new AlertDialog.Builder(this)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle(getString(R.string.closingActivity))
                    .setMessage(getString(R.string.areYouSure))
                    .setPositiveButton(getString(R.string.yesButtonText), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            ((Activity) context).finish();
                        }
                    })
                    .setNegativeButton(getString(R.string.noButtonText), null)
                    .show();
        }
    }

    /**
     * Clears the exit-flow flag before showing the dialog, so a later back press can start the
     * exit flow again. Yes finishes the activity through the context field, which onCreate set to
     * this activity.
     */
    public void confirmClose() {
        exitDialogShown = false;

        new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(getString(R.string.closingActivity))
                .setMessage(getString(R.string.areYouSure))
                .setPositiveButton(getString(R.string.yesButtonText), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        ((Activity) context).finish();
                    }
                })
                .setNegativeButton(getString(R.string.noButtonText), null)
                .show();
    }

    /**
     * Ends the activity at once, with no dialog and no exit ad.
     */
    public void justExit(View view) {
        finish();
    }

    public void confirmCloseWithBack() {
        exitDialogShown = false;

        new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(getString(R.string.closingActivity))
                .setMessage(getString(R.string.areYouSure))
                .setPositiveButton(getString(R.string.yesButtonText), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        ((Activity) context).finish();
                    }
                })
                .setNeutralButton(getString(R.string.noButtonText), null)
                .setNegativeButton("Back", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        exitDialogShown = false;

                        // Back hides the exit frame and shows the page frame again. bannerNetwork
                        // is cleared before the banner is re-shown because showBannerNetwork skips
                        // a mopub network it already records as shown.
                        FrameLayout exitLayout = findViewById(R.id.frameLayoutExit);
                        FrameLayout pageLayout = findViewById(R.id.frameLayout1);
                        exitLayout.setVisibility(FrameLayout.GONE);

                        String copy = bannerNetwork;
                        bannerNetwork = "";
                        showBannerNetwork(copy);

                        pageLayout.setVisibility(FrameLayout.VISIBLE);
                    }
                })
                .show();
    }

    /**
     * Launches the first clock activity from a fixed table of package and class names that the
     * package manager can resolve. getActivityInfo throws NameNotFoundException for a missing
     * entry, which moves the loop to the next row. The table order sets the priority, and when no
     * row matches nothing is launched.
     */
    private void openAlarmClock() {
        PackageManager packageManager = this.getPackageManager();
        boolean worked = false;

        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);

        String clockImpls[][] = {
                {"HTC", "com.htc.android.worldclock", "com.htc.android.worldclock.WorldClockTabControl"},
                {"Standard", "com.android.deskclock", "com.android.deskclock.AlarmClock"},
                {"Froyo", "com.google.android.deskclock", "com.android.deskclock.DeskClock"},
                {"Motorola", "com.motorola.blur.alarmclock", "com.motorola.blur.alarmclock.AlarmClock"},
                {"Sony Ericsson", "com.sonyericsson.alarm", "com.sonyericsson.alarm.Alarm"},
                {"Samsung", "com.sec.android.app.clockpackage", "com.sec.android.app.clockpackage.ClockPackage"}
        };

        for (int i = 0; i < clockImpls.length; i++) {
            String vendor = clockImpls[i][0];
            String packageName = clockImpls[i][1];
            String className = clockImpls[i][2];

            try {
                ComponentName cn = new ComponentName(packageName, className);
                packageManager.getActivityInfo(cn, PackageManager.GET_META_DATA);

                intent.setComponent(cn);
                worked = true;

                break;
            } catch (PackageManager.NameNotFoundException e) {
                Log.d("AlarmLookup", "Alarm clock " + vendor + " not found");
            }
        }

        if (worked) {
            // NEW_TASK starts the clock app in its own task rather than on this activity's stack.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    /**
     * Binds mainWebView, turns on JavaScript, DOM storage and plugins, exposes JsBridge to the
     * page as the Android object and starts loading url. Settings, bridge and a fresh
     * MainWebViewClient are applied on every call, so btnHome, btnPrint and btnOptions reuse this
     * method to navigate, and each new client starts with no pending hide task.
     */
    private void loadMainPage(String url) {
        progressBar = findViewById(R.id.progressBar12);
        progressBar.setVisibility(View.VISIBLE);

        mainWebView = findViewById(R.id.fbwebView);
        mainWebView.setBackgroundColor(Color.TRANSPARENT);

        mainWebView.getSettings().setJavaScriptEnabled(true);

        mainWebView.getSettings().setDomStorageEnabled(true);

        mainWebView.getSettings().setPluginState(WebSettings.PluginState.ON);

        // webSettings ends up pointing at whichever WebView was configured last; onCreate calls
        // loadLoadingPage first, so after startup it holds the main view's settings.
        webSettings = mainWebView.getSettings();
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setBuiltInZoomControls(true);

        mainWebView.getSettings().setPluginState(WebSettings.PluginState.ON);

        mainWebView.addJavascriptInterface(new JsBridge(this), "Android");

        mainWebView.loadUrl(url);
        mainWebView.setWebViewClient(new MainWebViewClient());
    }

    /**
     * Shows the bundled loading.html in its own WebView with JavaScript on, and ExternalLinkClient
     * keeps every link inside that view.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void loadLoadingPage() {
        loadingWebView = findViewById(R.id.loadingWebview);

        loadingWebView.getSettings().setJavaScriptEnabled(true);

        webSettings = loadingWebView.getSettings();
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setBuiltInZoomControls(true);

        loadingWebView.loadUrl("file:///android_asset/loading.html");
        loadingWebView.setWebViewClient(new ExternalLinkClient());
    }

    /**
     * hideLoading and showLoading switch the page frame and the loading frame in opposite
     * directions. MainWebViewClient shows the loading frame when a page starts and hides it
     * resultDelay ms after the page finishes.
     */
    private void hideLoading(String url) {
        FrameLayout loadingLayout = findViewById(R.id.frameLayoutLoading);
        FrameLayout pageLayout = findViewById(R.id.frameLayout1);

        pageLayout.setVisibility(FrameLayout.VISIBLE);
        loadingLayout.setVisibility(FrameLayout.GONE);
    }

    private void showLoading() {
        FrameLayout loadingLayout = findViewById(R.id.frameLayoutLoading);
        FrameLayout pageLayout = findViewById(R.id.frameLayout1);

        pageLayout.setVisibility(FrameLayout.GONE);
        loadingLayout.setVisibility(FrameLayout.VISIBLE);
    }

    /**
     * Toggles the page menu by calling the page's showMenu or hideMenu function. menuHidden flips
     * even if the page lacks those functions, and exceptions are swallowed so a click never
     * crashes the activity.
     */
    public void btnSearch(View view) {
        try {
            if (menuHidden) {
                mainWebView.loadUrl("javascript:(showMenu())");
                menuHidden = false;
            } else {
                mainWebView.loadUrl("javascript:(hideMenu())");
                menuHidden = true;
            }
        } catch (Exception e) {

        }

    }

    /**
     * Both this and rateApp open the rate dialog; rateApp passes its message, which replaces the
     * default voteMsg text.
     */
    public void btnRating(View view) {
        try {
            showRateDialog(null, null);
        } catch (Exception e) {
        }
    }

    public void rateApp(View view, String message) {
        try {
            showRateDialog(null, message);
        } catch (Exception e) {
        }
    }

    // The first argument is not used
    protected void showRateDialog(String title, final String msg) {
        String text = msg == null ? getString(R.string.voteMsg) : msg;

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(text)
                .setCancelable(false)
                .setTitle(R.string.voteTitleMessage)
                .setIcon(R.drawable.ic_launcher)
                .setPositiveButton(getString(R.string.voteUs),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                if (isMarketInstalled(context)) {
                                    try {
                                        String appPackageName = getPackageName();
                                        Intent rate = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
                                        rate.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                                        startActivity(rate);
                                        return;
                                    } finally {
                                        dialog.cancel();
                                    }
                                } else {
                                    dialog.cancel();
                                }

                                Intent browserRating = new Intent(Intent.ACTION_VIEW,
                                        Uri.parse(getString(R.string.urlGooglePlay) + getString(R.string.nomPaquet)));

                                startActivity(browserRating);
                                dialog.cancel();
                            }
                        })
                .setNegativeButton(getString(R.string.laterMsg),
                        new DialogInterface.OnClickListener() {
                            // Later dismisses the dialog and also clears exitDialogShown.
                            public void onClick(DialogInterface dialog, int id) {
                                MainActivity.this.exitDialogShown = false;
                                dialog.cancel();
                            }
                        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Returns true only when the com.android.vending package exists and its label is not exactly
     * "Market". A missing package is caught and gives false, and so does a "Market" label, which
     * sends showRateDialog to the browser link.
     */
    public static boolean isMarketInstalled(Context context) {
        boolean result = false;
        PackageManager pm = context.getPackageManager();

        try {
            PackageInfo info = pm.getPackageInfo("com.android.vending", PackageManager.GET_ACTIVITIES);

            String label = (String) info.applicationInfo.loadLabel(pm);
            if (label != null && !label.equals("Market")) {
                result = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
        }

        return result;
    }

    /**
     * Builds one text/plain share intent per receiving activity so each target can get its own
     * text. appURL selects the text: empty shares the app name with the store details,
     * "url##data##title" shares "title - url", and anything else shares "app name - appURL". For
     * "x##data##T", the subject is T and the message is "T - x ".
     */
    public void shareApp(View view, String appURL) {

        List<Intent> targetedShareIntents = new ArrayList<Intent>();
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");

        String subject = "";
        String plainMsg = "";

        if (appURL.length() == 0) {
            subject = getString(R.string.app_name);
            plainMsg = subject + " - " + getString(R.string.eMailDetails) + getString(R.string.nomPaquet) + " ";
        } else if (appURL.contains("##data##")) {
            String[] appURLarray = appURL.split("##data##");
            appURL = appURLarray[0];
            subject = appURLarray[1];
            plainMsg = subject + " - " + appURL + " ";
        } else {
            subject = getString(R.string.app_name);
            plainMsg = subject + " - " + appURL + " ";
        }

        List<ResolveInfo> resInfo = view.getContext().getPackageManager().queryIntentActivities(shareIntent, 0);
        for (ResolveInfo resolveInfo : resInfo) {
            String packageName = resolveInfo.activityInfo.packageName;

            Intent targetedShareIntent = new Intent(Intent.ACTION_SEND);
            targetedShareIntent.setType("text/plain");

            // Targets whose package name contains "facebook" receive only a bare link, which is
            // the store link when appURL is empty, instead of the composed message.
            if (packageName.contains("facebook")) {
                if (appURL.length() == 0) {
                    targetedShareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.urlGooglePlay) + getString(R.string.nomPaquet));
                } else {
                    targetedShareIntent.putExtra(Intent.EXTRA_TEXT, appURL);
                }
            } else {
                targetedShareIntent.putExtra(Intent.EXTRA_TEXT, plainMsg);
            }

            targetedShareIntent.setPackage(packageName);

            targetedShareIntents.add(targetedShareIntent);
        }

        // The first targeted intent becomes the chooser's main intent and the rest are added as
        // initial intents, so each resolved target appears once. The list needs at least one
        // entry, since remove(0) on an empty list throws.
        Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), getString(R.string.shareBy));
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[]{}));
        startActivity(chooserIntent);
    }

    public void btnShare(View view) {
        shareApp(view, "");
    }

    /**
     * Reloads the base page without the query flags that onCreate appended; errors are swallowed.
     */
    public void btnHome(View view) {
        try {
            String domain = getString(R.string.domain);
            String subdir = getString(R.string.subDir);

            progressBar = findViewById(R.id.progressBar12);

            loadMainPage(getString(R.string.webUrl, domain, subdir));

        } catch (Exception e) {

        }
    }

    /**
     * Opens the urlSend page in an external viewer, with a lang parameter taken from forceLanguage
     * or the device locale. If starting that fails, the same address loads in the WebView instead.
     * webUrl is overwritten with this address.
     */
    public void btnPictures(View view) {
        try {
            String domain = getString(R.string.domain);
            String subdir = getString(R.string.subDir);

            if (getString(R.string.forceLanguage).length() > 0) {
                webUrl = getString(R.string.urlSend, domain, subdir) + "&lang=" + getString(R.string.forceLanguage);
            } else {
                webUrl = getString(R.string.urlSend, domain, subdir) + "&lang=" + Locale.getDefault().getLanguage();
            }

            Intent intentWithurl = new Intent(Intent.ACTION_VIEW, Uri.parse(webUrl));
            startActivity(intentWithurl);
        } catch (Exception e) {
            loadMainPage(webUrl);
        }
    }

    /**
     * Opens an email chooser with an empty recipient for the user to fill in; the body names the
     * package through eMailDetails and nomPaquet.
     */
    public void btnEmailSuggest(View view) {

        Intent suggestIntent = new Intent(android.content.Intent.ACTION_SEND);
        suggestIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{""});
        suggestIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.eMailSubject));
        suggestIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.eMailDetails) + getString(R.string.nomPaquet));
        suggestIntent.setType("message/rfc822");
        startActivity(Intent.createChooser(suggestIntent, getString(R.string.emailClient)));


    }

    /**
     * An ActivityNotFoundException from starting the chooser is caught, and the emailClient text
     * is shown as a toast.
     */
    public void btnEmail(View view) {
        final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        emailIntent.setType("message/rfc822");
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{getString(R.string.companyEmail)});
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.eMailSubject));
        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, getString(R.string.bodyEmail));
        try {
            startActivity(Intent.createChooser(emailIntent, getString(R.string.sendEmail)));
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(MainActivity.this, getString(R.string.emailClient), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Restarts the activity by finishing it and relaunching its own intent, which reruns onCreate
     * with its URL building and ad scheduling.
     */
    public void btnBack(View view) {
        finish();
        startActivity(getIntent());

    }

    public void btnPrint(View view) {
        try {
            String domain = getString(R.string.domain);
            String subdir = getString(R.string.subDir);

            progressBar = findViewById(R.id.progressBar12);

            loadMainPage(getString(R.string.urlPrinter, domain, subdir));
        } catch (Exception e) {

        }
    }

    public void btnOptions(View view) {

        try {
            String domain = getString(R.string.domain);
            String subdir = getString(R.string.subDir);

            loadMainPage(getString(R.string.urlOptions, domain, subdir));

        } catch (Exception e) {

        }
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // if no network is available networkInfo will be null
        // otherwise check if we are connected
        boolean isOnline = false;
        // A connection that is still being set up also counts as online.
        if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
            isOnline = true;
        }

        return isOnline;
    }

    /**
     * Once g() returns true for an ad, the interstitial is shown only if displayNetwork left it
     * pending, and the exit ad only while an exit flow is flagged. Clearing interstitialNetwork
     * makes the next request build a new interstitial.
     */
    @Override
    public void a(y ad) {
        if (ad.g()) {
            if (ad == interstitialAd && this.interstitialPending) {
                ad.i();
                this.interstitialPending = false;

                interstitialNetwork = ""; // in order to force re-load the interstitial
            }

            if (ad == exitAd && (this.exitDialogShown || this.exitPending)) {
                ad.i();
            }
        }
    }

    /**
     * Adds the inflated mopub layout to mainView once, records that in loaded, and fills targeting
     * if it is still empty.
     */
    private class MopubHelper {
        public boolean loaded = false;

        void showBanner() {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            MoPubView bannerView = (MoPubView) inflater.inflate(R.layout.mopub, null);

            LinearLayout mainView = findViewById(R.id.mainView);
            mainView.addView(bannerView);

            loaded = true;

            if (targeting.length() == 0) {
                updateTargeting();
            }
        }
    }

    /**
     * Its constructor calls StartAppAd.init with ids from config, so config must be loaded first;
     * loadNetwork and showBannerNetwork create it on first use and keep that one instance.
     */
    private class StartAppHelper {
        private Banner banner;
        public boolean loaded = false;

        public StartAppHelper() {
            StartAppAd.init(context, config.startAppDevId, config.startAppAppId);
        }

        /**
         * Appends a new StartApp banner to mainView and keeps it in the banner field, which
         * hideBannerNetwork uses to hide it.
         */
        void showBanner(Context context) {
            LinearLayout mainView = findViewById(R.id.mainView);
            banner = new Banner(context);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

            mainView.addView(banner, params);
        }
    }

    /**
     * Exposed to page JavaScript as the Android object by loadMainPage. WebView calls these
     * methods on its own background thread, so the methods that touch ads, settings or views post
     * their work with runOnUiThread; the others run on the calling thread.
     */
    public class JsBridge {
        Context activity;

        JsBridge(Context activity) {
            this.activity = activity;
        }

        @JavascriptInterface
        public void adsDisplay(final String network) {
            runOnUiThread(new Runnable() {
                public void run() {
                    ((MainActivity) activity).displayNetwork(network, "normal");
                }
            });
        }

        /**
         * The no-argument forms use config.contentCloseNetwork and do nothing while config is
         * null.
         */
        @JavascriptInterface
        public void adsDisplay() {
            if (config != null) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        ((MainActivity) activity).displayNetwork(config.contentCloseNetwork, "normal");
                    }
                });
            }
        }

        @JavascriptInterface
        public void adsPreload(final String network) {
            runOnUiThread(new Runnable() {
                public void run() {
                    ((MainActivity) activity).loadNetwork(network, "normal");
                }
            });
        }

        @JavascriptInterface
        public void adsPreload() {
            if (config != null) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        ((MainActivity) activity).loadNetwork(config.contentCloseNetwork, "normal");
                    }
                });
            }
        }

        /**
         * Optionally preloads the network into the exit slot, then makes it the close network
         * through setCloseNetwork, so the next exit flow in onBackPressed uses it.
         */
        @JavascriptInterface
        public void adsSetExit(final String network, final boolean preload) {
            runOnUiThread(new Runnable() {
                public void run() {
                    if (preload) {
                        ((MainActivity) activity).loadNetwork(network, "exit");
                    }

                    ((MainActivity) activity).setCloseNetwork(network);
                }
            });
        }

        @JavascriptInterface
        public void adsSetCloseContent(String network) {
            ((MainActivity) activity).setContentCloseNetwork(network);
        }

        @JavascriptInterface
        public void adsSetCloseContent() {
            ((MainActivity) activity).setContentCloseNetwork("");
        }

        @JavascriptInterface
        public void storeImage(String url) {
            ImageStore imageStore = new ImageStore(context);
            imageStore.store(url);
        }

        @JavascriptInterface
        public void adsSetKeywords(String spec) {
            ((MainActivity) activity).setKeywords(spec);
        }

        /**
         * Forwards the id change to config.setNetworkId on the UI thread and does nothing while
         * config is null.
         */
        @JavascriptInterface
        public void adsSetNetworkId(final String network, final String adtype, final int isdebug) {
            if (config != null) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        ((MainActivity) activity).config.setNetworkId(network, adtype, isdebug);
                    }
                });
            }
        }

        @JavascriptInterface
        public void adsSetBannerNetwork(final String network) {
            runOnUiThread(new Runnable() {
                public void run() {
                    ((MainActivity) activity).showBannerNetwork(network);
                }
            });
        }

        @JavascriptInterface
        public void addAlarm(String date) {
            openAlarmClock();
        }

        /**
         * Changes the injected script for the following page loads; an empty string turns off
         * injection and the loading overlay.
         */
        @JavascriptInterface
        public void setPostloadScriptURL(final String url) {
            runOnUiThread(new Runnable() {
                public void run() {
                    postLoadScript = url;
                }
            });
        }

        @JavascriptInterface
        public void setUserAgent(final String userAgent) {
            runOnUiThread(new Runnable() {
                public void run() {
                    mainWebView.getSettings().setUserAgentString(userAgent);
                }
            });
        }

        @JavascriptInterface
        public void sendMessage(String message) {
            try {
                URL myUrl = new URL(message);

                // Do we have a valid URL? open native url
                Intent intentWithurl = new Intent(Intent.ACTION_VIEW, Uri.parse(message));
                startActivity(intentWithurl);
            } catch (MalformedURLException e) {
                // Specify a youtube link to open on native video player
                if (message.startsWith("youtube://")) {
                    String youtubeURL = message.replaceAll("youtube://", "");
                    openYoutube(youtubeURL);
                }

                if (message.equals("email")) {
                    btnEmail(mainWebView);
                }

                if (message.equals("rate")) {
                    btnRating(mainWebView);
                } else if (message.startsWith("rate://")) {
                    String rateURL = message.replaceAll("rate://", "");
                    if (rateURL != null && rateURL.length() > 0) {
                        rateApp(mainWebView, rateURL);
                    } else {
                        btnRating(mainWebView);
                    }
                }

                if (message.equals("share")) {
                    btnShare(mainWebView);
                }

                if (message.startsWith("share://")) {
                    String shareURL = message.replaceAll("share://", "");
                    shareApp(mainWebView, shareURL);
                }
            }
        }
    }

    /**
     * Keeps every link in the loading WebView by loading it there and returning true.
     */
    private class ExternalLinkClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    }

    /**
     * Runs the post-load script and the loading overlay for the main WebView. resultDelay is read
     * once per client from secondsBeforeShowResult and used directly as the postDelayed delay in
     * milliseconds, so 1500 waits 1.5 seconds; with 0 the overlay is not shown, but the hide task
     * is still scheduled.
     */
    private class MainWebViewClient extends WebViewClient {
        Runnable hideRunnable = null;
        Handler hideHandler = null;
        int resultDelay = Integer.valueOf(getString(R.string.secondsBeforeShowResult));

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Only the guide's own pages get the bridge: other sites open in the browser
            if (URLUtil.isNetworkUrl(url) && !getString(R.string.domain).equalsIgnoreCase(Uri.parse(url).getAuthority())) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                return true;
            }

            // Same-domain and non-network URLs load in place, keeping this client and its overlay
            // handling.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, final String url, Bitmap favicon) {
            // Only when a post-load script is set
            if (postLoadScript.length() > 0 && URLUtil.isValidUrl(url)) {
                // A hide task scheduled by an earlier page would otherwise fire during this load
                // and reveal the page early, so it is cancelled.
                if (hideRunnable != null && hideHandler != null) {
                    hideHandler.removeCallbacks(hideRunnable);
                }

                // Show loading
                if (resultDelay > 0) {
                    showLoading();
                }

                currentUrl = url;
            }
        }

        @Override
        public void onPageFinished(WebView view, final String url) {
            super.onPageFinished(view, url);

            // The script tag is added with async set to false, and the page is revealed
            // resultDelay ms later; url is captured for the hide task.
            if (postLoadScript.length() > 0 && URLUtil.isValidUrl(url)) {
                view.loadUrl(
                        "javascript:var s = document.createElement('script');" +
                                "s.src = '" + postLoadScript + "';" +
                                "s.async = false;" +
                                "document.documentElement.appendChild (s);"
                );

                hideHandler = new Handler();

                hideRunnable = new Runnable() {
                    @Override
                    public void run() {
                        hideLoading(url);
                    }
                };

                hideHandler.postDelayed(hideRunnable, resultDelay);
            }

            // The round progress bar is hidden after every finished load, including when no script
            // is set.
            progressBar.setVisibility(View.GONE);
        }

        /**
         * On a load error, the bundled missing.html replaces the page in the same view.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            view.loadUrl("file:///android_asset/missing.html");
        }
    }

    private class MainChromeClient extends WebChromeClient implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
        @Override
        public void onProgressChanged(WebView view, int progress) {
            super.onProgressChanged(view, progress);
            horizontalProgress.setProgress(progress);

            // The bar is hidden only at 100 and shown for any other value, so it reappears as each
            // load starts.
            if (progress == 100) {
                horizontalProgress.setVisibility(View.GONE);
            } else {
                horizontalProgress.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Takes a FrameLayout custom view fullscreen only when its focused child is a VideoView;
         * other views are ignored. onBackPressed and the listeners below restore mainLayout
         * afterwards.
         */
        @Override
        public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
            if (view instanceof FrameLayout) {
                mainWebView = findViewById(R.id.fbwebView);
                fullscreenLayout = (FrameLayout) view;
                customViewCallback = callback;

                mainLayout = findViewById(R.id.mainView);

                if (fullscreenLayout.getFocusedChild() instanceof VideoView) {
                    if (adsAfterContent) {
                        // Preloads one content view before the cadence is reached: with cadence 3
                        // and counter 2, the network loads now, and the close in onBackPressed
                        // raises the counter to 3 and shows it.
                        if (contentAdCadence != 0 && (contentCounter % contentAdCadence) == (contentAdCadence - 1)) {
                            loadNetwork(config.contentCloseNetwork, "normal");
                        }
                    }

                    videoView = (VideoView) fullscreenLayout.getFocusedChild();

                    mainLayout.setVisibility(View.GONE);

                    fullscreenLayout.setVisibility(View.VISIBLE);
                    setContentView(fullscreenLayout);

                    // This client receives the video's completion and error events so it can leave
                    // fullscreen.
                    videoView.setOnCompletionListener(this);
                    videoView.setOnErrorListener(this);
                    videoView.start();
                }
            }
        }


        /**
         * Returns early when no video is shown, so a second call after onCompletion does nothing.
         * fullscreenLayout is left set, which onBackPressed checks.
         */
        @Override
        public void onHideCustomView() {
            if (videoView == null) {
                return;
            }

            videoView.setVisibility(View.GONE);

            fullscreenLayout.removeView(videoView);
            videoView = null;

            fullscreenLayout.setVisibility(View.GONE);
            customViewCallback.onCustomViewHidden();

            mainLayout.setVisibility(View.VISIBLE);
        }

        /**
         * Ends playback and returns to the main layout without advancing the content counter; only
         * onBackPressed and openYoutube advance it.
         */
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            mediaPlayer.stop();

            fullscreenLayout.setVisibility(View.GONE);
            onHideCustomView();
            setContentView(mainLayout);
        }

        /**
         * Returning true marks the error as handled, so MediaPlayer does not also call
         * onCompletion.
         */
        @Override
        public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
            onHideCustomView();
            setContentView(mainLayout);
            return true;
        }
    }

    /**
     * True when at least one activity resolves the intent; openYoutube uses it to choose between
     * the intent from a_2.a and the built-in player.
     */
    private boolean canHandleIntent(Intent intent) {
        List<ResolveInfo> activities = getPackageManager().queryIntentActivities(intent, 0);
        return activities != null && !activities.isEmpty();
    }

    public void openYoutube(String youtubeId) {
        try {
            // a url was passed just get id

            URL url = new URL(youtubeId);

            Uri myUri = Uri.parse(youtubeId);
            youtubeId = myUri.getQueryParameter("v");
        } catch (MalformedURLException e) {
            // not a url, use it as the id
        }

        String apiKey = getResources().getString(R.string.youTubeApiID);

        if (apiKey == null || apiKey.isEmpty()) {
            startActivity(new Intent(null, Uri.parse("ytv://" + youtubeId), MainActivity.this, OpenYouTubePlayerActivity.class));
        } else {
            Intent intent = a_2.a(this, apiKey, youtubeId, 0, true, false);

            if (intent != null) {
                if (canHandleIntent(intent)) {
                    startActivityForResult(intent, 1);
                } else {
                    // Fall back to the built-in player
                    startActivity(new Intent(null, Uri.parse("ytv://" + youtubeId), MainActivity.this, OpenYouTubePlayerActivity.class));
                }
            }
        }

        // Opening a video counts as a content view at once, so the queued ad is requested in the
        // same call that starts the player.
        if (this.adsAfterContent) {
            this.contentCounter += 1;

            if (this.contentAdCadence != 0 && this.contentCounter % this.contentAdCadence == 0) {
                this.pendingAdNetwork = this.config.contentCloseNetwork;
            } else if (this.contentAdFirst == this.contentCounter) {
                this.pendingAdNetwork = this.config.contentCloseNetwork;
                this.contentAdFirst = 0;
            }
        }

        if (this.pendingAdNetwork.length() > 0) {
            this.displayNetwork(this.pendingAdNetwork, "normal");
            this.pendingAdNetwork = "";
        }
    }
}
