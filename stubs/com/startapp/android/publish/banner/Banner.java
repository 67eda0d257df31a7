/* Stand-in for the StartApp ad network's banner: an empty view, as the ad network is not rebuilt here. */
package com.startapp.android.publish.banner;

import android.content.Context;
import android.view.View;

public class Banner extends View {
    public Banner(Context context) {
        super(context);
    }
}
