package org.alnotec.travel.greece1437445776;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.keyes.youtube.OpenYouTubePlayerActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class BridgeTest extends GuideTest {
    @Test
    public void webAddressOpensInTheBrowser() {
        start();
        bridge().sendMessage("https://localhost/greece/map.html");

        Intent intent = started();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("https://localhost/greece/map.html"), intent.getData());
    }

    @Test
    public void youtubeAddressAndBareIdPlayTheSameVideo() {
        start();
        bridge().sendMessage("youtube://https://www.youtube.com/watch?v=Kx8_acropolis");
        Intent fromAddress = started();
        bridge().sendMessage("youtube://Kx8_acropolis");
        Intent fromId = started();

        for (Intent intent : new Intent[]{fromAddress, fromId}) {
            assertEquals(OpenYouTubePlayerActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(Uri.parse("ytv://Kx8_acropolis"), intent.getData());
        }
    }

    @Test
    public void shareWithDataSharesTheAddressUnderItsSubject() throws Exception {
        // A text/plain send handler must be installed for the share to target a package.
        installActivity("com.example.messages", "com.example.messages.Send", Intent.ACTION_SEND);
        start();
        // The part after ##data## becomes the subject. The expected text is the subject, a dash,
        // the address and a trailing space.
        bridge().sendMessage("share://http://localhost/greece/delphi.html##data##Delphi");

        Intent share = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.example.messages", share.getPackage());
        assertEquals("Delphi - http://localhost/greece/delphi.html ", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void rateWithTextAsksWithThatText() {
        start();
        bridge().sendMessage("rate://Enjoying Crete?");

        assertEquals("Enjoying Crete?", message(dialog()));
    }

    @Test
    public void storeImageSavesTheServedBytesAmongThePicturesAndABadAddressNothing() throws Exception {
        final byte[] image = {(byte) 0xff, (byte) 0xd8, (byte) 0xff, 1, 2, 3, 4};
        // Port 0 lets the system pick a free port, which is then read back into host.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/acropolis.jpg", exchange -> {
            exchange.getResponseHeaders().add("Content-Type", "image/jpeg");
            exchange.sendResponseHeaders(200, image.length);
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(image);
            }
        });
        server.start();
        String host = "http://127.0.0.1:" + server.getAddress().getPort();
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        try {
            start();
            // The server has no handler for this path and answers with an error status, so no file
            // may appear.
            bridge().storeImage(host + "/missing.jpg");
            assertFalse(new File(pictures, "missing.jpg").exists());

            bridge().storeImage(host + "/acropolis.jpg");
            // The saved name comes from the address's last path segment, and the file must hold
            // exactly the served bytes.
            assertArrayEquals(image, Files.readAllBytes(new File(pictures, "acropolis.jpg").toPath()));
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            server.stop(0);
        }
    }

    @Test
    public void addAlarmOpensTheFirstInstalledClockOfTheList() throws Exception {
        // Both clocks are installed, yet the later-installed one is expected, so the pick follows
        // the app's own list order, not install order.
        installActivity("com.sec.android.app.clockpackage", "com.sec.android.app.clockpackage.ClockPackage", null);
        installActivity("com.android.deskclock", "com.android.deskclock.AlarmClock", null);
        start();
        bridge().addAlarm("2027-05-01 07:00");

        assertEquals(new ComponentName("com.android.deskclock", "com.android.deskclock.AlarmClock"),
                started().getComponent());
    }
}
