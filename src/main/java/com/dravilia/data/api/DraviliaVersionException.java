/*
 * Checked exception with a fixed Japanese message reporting an invalid Dravilia version.
 */
package com.dravilia.data.api;

public class DraviliaVersionException extends Exception {
    public DraviliaVersionException() {
        super("Dravilia のバージョンが不正です");
    }
}
