package com.facebook.android;

/**
 * Stand-in for the social service's error of a dialog that could not be shown.
 */
public class DialogError extends Exception {
}
