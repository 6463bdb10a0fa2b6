package com.dravilia.util;

import java.io.Closeable;
import java.io.IOException;

public class IOUtils {

    /**
     * Closes the stream and ignores a null one or an IOException.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }
}
