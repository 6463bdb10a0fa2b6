/*
 * Retries sound playback by calling the activity's playSound; $24$6 posts it one second after a
 * failed attempt.
 */
package com.dravilia.ui;

class Dravilia2SettingsActivity$24$6$1 implements Runnable {
    final Dravilia2SettingsActivity$24$6 outer;

    Dravilia2SettingsActivity$24$6$1(Dravilia2SettingsActivity$24$6 outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        this.outer.outer.activity.playSound();
    }
}
