/*
 * Stand-in for the YouTube player API's standalone player: builds the Intent that asks the YouTube app
 * to play a video full screen.
 */
package com.google.android.a.a;

import android.app.Activity;
import android.content.Intent;

public class a_2 {
    public static Intent a(Activity activity, String apiKey, String videoId, int startMillis, boolean autoplay, boolean lightbox) {
        return new Intent("com.google.android.youtube.api.StandalonePlayerActivity.START")
                .setPackage("com.google.android.youtube")
                .putExtra("developer_key", apiKey)
                .putExtra("video_id", videoId)
                .putExtra("start_time_millis", startMillis)
                .putExtra("autoplay", autoplay)
                .putExtra("lightbox_mode", lightbox)
                .putExtra("app_package", activity.getPackageName());
    }
}
