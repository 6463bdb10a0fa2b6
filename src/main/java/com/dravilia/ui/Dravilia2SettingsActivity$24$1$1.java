/*
 * Calls disconnectOnAwait on the connection held by $24$1, which posts this one second after
 * sending the abort.
 */
package com.dravilia.ui;

class Dravilia2SettingsActivity$24$1$1 implements Runnable {
    final Dravilia2SettingsActivity$24$1 outer;

    Dravilia2SettingsActivity$24$1$1(Dravilia2SettingsActivity$24$1 outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        this.outer.connection.disconnectOnAwait();
    }
}
