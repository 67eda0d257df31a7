/* Stand-in for the MoPub ad network's failure codes. */
package com.mopub.mobileads;

public enum x {
    NETWORK_NO_FILL
}
