package com.google.ads;

/**
 * Stand-in for the ad service's ad: what an {@link AdListener} is told about. The app only passes
 * it along, so it has no members.
 */
public interface Ad {
}
