package com.dravilia.data.model;

/**
 * Holds a display name and a battery level. There are no setters, so both stay fixed after
 * construction.
 */
public class WakarunBatteryItem {

    private String name;
    private int level;

    public WakarunBatteryItem() {
    }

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
}
