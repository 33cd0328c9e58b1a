package com.google.android.gms.maps.model;

/**
 * Stand-in for the map renderer's position: a latitude and a longitude in degrees.
 */
public class LatLng {

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
