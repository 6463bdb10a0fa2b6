/*
 * Starts the next log batch by calling $20.uploadLog on the same, still open connection; $20$2$6
 * posts it with a 2000 ms delay.
 */
package com.dravilia.ui;

class Dravilia2SettingsActivity$20$2$6$1 implements Runnable {
    final Dravilia2SettingsActivity$20$2$6 outer;

    Dravilia2SettingsActivity$20$2$6$1(Dravilia2SettingsActivity$20$2$6 outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        this.outer.outer.outer.uploadLog(this.outer.outer.connection);
    }
}
