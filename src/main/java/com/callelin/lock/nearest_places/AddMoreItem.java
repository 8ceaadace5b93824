/*
 * An immutable pair of an icon and a title, set once in the constructor and only read afterwards.
 */
package com.callelin.lock.nearest_places;

/**
 * The Add More tile at the end of the favourites row.
 */
public class AddMoreItem
{
    int icon;
    String title;

    public AddMoreItem(int icon, String title)
    {
        this.icon = icon;
        this.title = title;
    }

    public int getIcon()
    {
        return icon;
    }

    public String getTitle()
    {
        return title;
    }
}
