package com.google.android.gms.maps.model;

/**
 * Stand-in for the map renderer's marker, as added from its {@link MarkerOptions}.
 */
public class Marker {

    private final MarkerOptions options;

    public Marker(MarkerOptions options) {
        this.options = options;
    }

    public LatLng getPosition() {
        return options.getPosition();
    }

    public String getTitle() {
        return options.getTitle();
    }

    public String getSnippet() {
        return options.getSnippet();
    }
}
