package com.google.android.gms.maps.model;

/**
 * Stand-in for the map renderer's maker of marker pictures.
 */
public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
