/*
 * Writes a Bitmap to a path as a JPEG at quality 90. It creates any missing parent folders and
 * replaces an existing file. A failed compression raises IOException, and the stream is closed in
 * every case.
 */
package com.dravilia.util;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class StorageUtils {

    public static void saveBitmap(Bitmap bitmap, String filepath) throws IOException {

        File file = new File(filepath);
        File parent = file.getParentFile();
        if (parent != null) {
            // The mkdirs result is ignored. If the folder still does not exist, opening the stream
            // throws FileNotFoundException, which is an IOException.
            parent.mkdirs();
        }

        file.delete();

        FileOutputStream fos = new FileOutputStream(file);

        try {
            int quality = 90;

            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos)) {
                throw new IOException("failed to compress bitmap.");
            }

        } finally {
            fos.close();
        }

    }
}
