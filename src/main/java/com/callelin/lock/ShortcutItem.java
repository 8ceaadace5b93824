/*
 * A plain mutable holder with no checks, so a null title or an unset icon of 0 is returned exactly
 * as it was stored.
 */
package com.callelin.lock;

/**
 * A tile of the main screen's grid: its title and icon.
 */
public class ShortcutItem {
    private String title;
    private int icon;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }
}
