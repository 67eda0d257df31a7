/*
 * Fetches the URL's bytes and writes them into the shared pictures folder, under a file name
 * guessed from the URL and the reported content type. It then asks the media scanner to index the
 * new file. Any IOException, from connecting, reading or writing, is only logged, so callers get
 * no sign of failure.
 */
package org.alnotec.travel.greece1437445776;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.util.Log;
import android.webkit.URLUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/** Downloads an image and saves it where the device keeps its pictures. */
public class ImageStore {
    private final Context context;

    public ImageStore(Context context) {
        this.context = context;
    }

    public void store(String url) {
        try {
            URLConnection connection = new URL(url).openConnection();
            // getInputStream throws for an HTTP error status such as 404, so a missing address
            // creates no file.
            InputStream in = connection.getInputStream();
            try {
                File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                pictures.mkdirs();

                File image = new File(pictures, URLUtil.guessFileName(url, null, connection.getContentType()));
                // A file that already has this name is truncated and overwritten.
                OutputStream out = new FileOutputStream(image);
                try {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    out.close();
                }

                MediaScannerConnection.scanFile(context, new String[]{image.getPath()}, null, null);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            Log.d("ImageStore", "Image not stored: " + url, e);
        }
    }
}
