package com.callelin.lock.nearest_places;

/**
 * Marks the favourites row's place in the main screen's tile list.
 */
public class NearbyHeaderItem
{
}
