/*
 * Calls completeSoundTest on the connection held by $24$2, one second after the sound test request
 * is sent.
 */
package com.dravilia.ui;

class Dravilia2SettingsActivity$24$2$1 implements Runnable {
    final Dravilia2SettingsActivity$24$2 outer;

    Dravilia2SettingsActivity$24$2$1(Dravilia2SettingsActivity$24$2 outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        this.outer.connection.completeSoundTest();
    }
}
