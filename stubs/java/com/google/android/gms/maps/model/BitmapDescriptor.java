package com.google.android.gms.maps.model;

/**
 * Stand-in for the map renderer's marker picture: the drawable resource it is drawn from.
 */
public class BitmapDescriptor {

    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    public int getResourceId() {
        return resourceId;
    }
}
