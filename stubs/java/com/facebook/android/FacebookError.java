package com.facebook.android;

/**
 * Stand-in for the social service's error answered by the service itself.
 */
public class FacebookError extends RuntimeException {
}
