// Stands in for Android's process working directory ("/"), against which the Nordic DFU library resolves the names in a firmware ZIP.
package com.dravilia.standin;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.IOException;

import no.nordicsemi.android.dfu.internal.ArchiveInputStream;

@Implements(ArchiveInputStream.class)
public class ShadowDfuArchive {

    /** An entry's path below "/", without the leading slash, as the library finds it on Android. */
    @Implementation
    protected String validateFilename(String filename, String intendedDir) throws IOException {
        return new File("/", filename).getCanonicalPath().substring(1);
    }
}
