package com.a13.gpslock.preferences.selectapp;

import android.graphics.drawable.Drawable;

/**
 * An app to choose from: its name, package name and icon. A new item's name and package name are
 * empty.
 */
public class PrefAppListItem {

    private String name = "";
    private String packageName = "";
    private Drawable icon;

    public PrefAppListItem() {
    }

    public PrefAppListItem(String name, String packageName, Drawable icon) {
        this.name = name;
        this.packageName = packageName;
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }
}
