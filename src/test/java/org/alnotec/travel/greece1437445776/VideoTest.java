/*
 * Plays a video full screen the way a page does, through the web chrome client's custom view, then
 * checks every way back: the back key, the end of the video and a playback error. Each of these
 * must call the hide callback, put the main view back as content and leave the page's history
 * untouched.
 */
package org.alnotec.travel.greece1437445776;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.VideoView;

import org.junit.Test;
import org.robolectric.shadows.ShadowVideoView;

public class VideoTest extends GuideTest {
    /**
     * A one-element array, so the hide callback lambda can set the flag.
     */
    private final boolean[] hidden = {false};
    private View mainView;

    private VideoView showVideo() {
        VideoView video = new VideoView(activity);
        video.setFocusableInTouchMode(true);
        FrameLayout frame = new FrameLayout(activity);
        frame.addView(video);
        video.requestFocus();
        hidden[0] = false;

        shadowOf(page()).getWebChromeClient().onShowCustomView(frame, () -> hidden[0] = true);
        assertSame(frame, content());
        // Showing the custom view must also start the video inside it.
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
        return video;
    }

    private View content() {
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    private void assertBackOnThePage() {
        assertTrue(hidden[0]);
        assertSame(mainView, content());
        assertEquals(View.VISIBLE, mainView.getVisibility());
    }

    @Test
    public void pageVideoPlaysFullScreenUntilItsEndAnErrorOrBack() {
        start();
        mainView = activity.findViewById(R.id.mainView);
        shadowOf(page()).pushEntryToHistory("http://localhost/greece/index.html");
        shadowOf(page()).pushEntryToHistory("http://localhost/greece/crete.html");

        showVideo();
        pressBack();
        assertBackOnThePage();

        shadowOf(showVideo()).getOnCompletionListener().onCompletion(new MediaPlayer());
        assertBackOnThePage();

        shadowOf(showVideo()).getOnErrorListener().onError(new MediaPlayer(), MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        assertBackOnThePage();
        // No goBack happened during the three video exits. Only the following back, with no video
        // showing, goes back in the page.
        assertEquals("the page kept its place", 0, shadowOf(page()).getGoBackInvocations());
        pressBack();
        assertEquals(1, shadowOf(page()).getGoBackInvocations());
    }
}
