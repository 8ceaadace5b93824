/*
 * A mutable bean; the no-argument constructor and the plain fields let Gson rebuild saved places.
 * type is what the nearby search receives as its place_type extra, and PlacesPagerAdapter always
 * creates places with selected set to false.
 */
package com.callelin.lock.nearest_places;

/**
 * A place type the user can search nearby: icon, name, Google place type and whether it is a
 * favourite. Saved as JSON by Gson.
 */
public class NearbyPlace
{
    /**
     * Holds the drawable id that getResourceIdByName resolved; saved JSON keeps it as a raw int.
     */
    int icon;
    String name;
    boolean selected;
    String type;

    /**
     * Leaves every field at its default of 0, null or false until the setters or Gson fill them.
     */
    public NearbyPlace()
    {
    }

    public NearbyPlace(int icon, String name, boolean selected, String type)
    {
        this.icon = icon;
        this.name = name;
        this.selected = selected;
        this.type = type;
    }

    public int getIcon()
    {
        return icon;
    }

    public void setIcon(int icon)
    {
        this.icon = icon;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public boolean isSelected()
    {
        return selected;
    }

    public void setSelected(boolean selected)
    {
        this.selected = selected;
    }

    public String getType()
    {
        return type;
    }

    public void setType(String type)
    {
        this.type = type;
    }
}
