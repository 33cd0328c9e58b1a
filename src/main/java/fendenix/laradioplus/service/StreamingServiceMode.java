/*
 * Chooses what play() opens: a radio stream URL or a podcast enclosure.
 */
package fendenix.laradioplus.service;

public enum StreamingServiceMode {
	MODE_RADIO, MODE_PODCAST
}
