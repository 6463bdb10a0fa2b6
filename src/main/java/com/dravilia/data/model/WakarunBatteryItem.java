/*
 * Plain mutable holder pairing a name with a battery level, a voltage and a version string, read
 * and written only through its getters and setters.
 */
package com.dravilia.data.model;

public class WakarunBatteryItem {

    private String name;
    private int level;
    private String version;
    private int voltage;

    public WakarunBatteryItem() {
    }

    /**
     * Stores only name and level, so version stays null and voltage 0 until their setters run.
     */
    public WakarunBatteryItem(String name, String serial, int resId, int level) {
        this.name = name;
        this.level = level;
    }

    public int getLevel() {
        return level;
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    public int getVoltage() {
        return voltage;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setVoltage(int voltage) {
        this.voltage = voltage;
    }
}
