/*
 * Returns a random UUID string for this install. The first call writes it to a file in the app's
 * private files folder, and every call reads it back from there. Because the method is
 * synchronized, two threads cannot both find the file missing and write different ids.
 */
package org.alnotec.travel.greece1437445776;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

/** A random id made on the first start of an install and kept in the app's files. */
public class Installation {
    private static final String INSTALLATION = "INSTALLATION";

    public static synchronized String id(Context context) {
        File installation = new File(context.getFilesDir(), INSTALLATION);
        try {
            if (!installation.exists()) {
                FileOutputStream out = new FileOutputStream(installation);
                out.write(UUID.randomUUID().toString().getBytes("UTF-8"));
                out.close();
            }

            RandomAccessFile in = new RandomAccessFile(installation, "r");
            byte[] bytes = new byte[(int) in.length()];
            in.readFully(bytes);
            in.close();

            return new String(bytes, "UTF-8");
        } catch (IOException e) {
            // An I/O failure surfaces as an unchecked exception instead of a missing or empty id.
            throw new RuntimeException(e);
        }
    }
}
