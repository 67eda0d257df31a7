/*
 * Stand-in for the built-in YouTube player: takes ytv://ID and shows which video it would play; it
 * plays none, as no video service can be reached here.
 */
package com.keyes.youtube;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class OpenYouTubePlayerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TextView video = new TextView(this);
        video.setText("YouTube video " + getIntent().getData().getAuthority());
        setContentView(video);
    }
}
