/*
 * Holds the ad settings read from string resources and lets callers change them at run time. load
 * copies every id and network name from resources and keeps the Context. setNetworkId needs that
 * Context to swap an id, so load must run before it. pickNetwork draws one name from a weighted
 * list using the shared Random. When no entry has any weight, it returns the caller's current
 * value.
 */
package org.alnotec.travel.greece1437445776;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class AdsConfig {
    public String mopubBannerId = "";
    public String mopubInterstitialId = "";
    public String mopubExitId = "";

    public String startAppDevId = "";
    public String startAppAppId = "";

    public String startNetwork = "";
    public String closeNetwork = "";
    public String contentCloseNetwork = "";
    public String defaultBannerNetwork = "";

    // milliseconds without ads after one is shown
    public int adsPause = 0;

    private Context context;
    private final Random random = new Random();

    public void load(Context context) {
        this.context = context;

        mopubBannerId = context.getString(R.string.mopubBannerId);
        mopubInterstitialId = context.getString(R.string.mopubInterstitialId);
        mopubExitId = context.getString(R.string.mopubExitId);

        startAppDevId = context.getString(R.string.startAppDevId);
        startAppAppId = context.getString(R.string.startAppAppId);

        startNetwork = context.getString(R.string.startNetwork);
        closeNetwork = context.getString(R.string.closeNetwork);
        contentCloseNetwork = context.getString(R.string.contentCloseNetwork);
        defaultBannerNetwork = context.getString(R.string.defaultBannerNetwork);

        // Throws NumberFormatException if the adsPause resource is not a whole number, and by then
        // all the other fields are already set.
        adsPause = Integer.parseInt(context.getString(R.string.adsPause));
    }

    /**
     * Picks one network from spec: a single name, or a comma list of "name" and "name:weight" entries,
     * an entry without a weight weighing `weight`. An empty spec keeps `current`.
     */
    public String pickNetwork(String spec, int weight, String current) {
        List<String> names = new ArrayList<String>();
        List<Integer> weights = new ArrayList<Integer>();
        int total = 0;

        // Example: "mopub:0, startapp:2" splits into "mopub:0" and " startapp:2". Trimming before
        // the colon split gives the names mopub and startapp with weights 0 and 2, for a total of
        // 2.
        for (String entry : spec.split(",")) {
            String[] parts = entry.trim().split(":");
            if (parts[0].length() == 0) {
                continue;
            }

            int entryWeight = parts.length > 1 ? Integer.parseInt(parts[1].trim()) : weight;
            names.add(parts[0]);
            weights.add(entryWeight);
            total += entryWeight;
        }

        // An empty spec splits into one empty entry, which is skipped, so total stays 0. Returning
        // here also keeps nextInt from getting a non-positive bound, which would throw
        // IllegalArgumentException.
        if (total <= 0) {
            return current;
        }

        // This walks the cumulative weights. With total 2, pick is 0 or 1: subtracting mopub's 0
        // leaves it non-negative, and subtracting startapp's 2 makes it negative, so startapp is
        // chosen every time and a zero-weight entry never is.
        int pick = random.nextInt(total);
        for (int i = 0; i < names.size(); i++) {
            pick -= weights.get(i);
            if (pick < 0) {
                return names.get(i);
            }
        }

        return current;
    }

    /** Switches a network's ad id for one ad type between its real id (isdebug 0) and its test id (1). */
    public void setNetworkId(String network, String adtype, int isdebug) {
        // Only mopub ids switch. Any other network, or any ad type other than banner, interstitial
        // or exit, leaves every field unchanged, and any isdebug other than 1 restores the real
        // id.
        if (!network.equals("mopub")) {
            return;
        }

        boolean test = isdebug == 1;

        if (adtype.equals("banner")) {
            mopubBannerId = context.getString(test ? R.string.mopubBannerTestId : R.string.mopubBannerId);
        } else if (adtype.equals("interstitial")) {
            mopubInterstitialId = context.getString(test ? R.string.mopubInterstitialTestId : R.string.mopubInterstitialId);
        } else if (adtype.equals("exit")) {
            mopubExitId = context.getString(test ? R.string.mopubExitTestId : R.string.mopubExitId);
        }
    }
}
