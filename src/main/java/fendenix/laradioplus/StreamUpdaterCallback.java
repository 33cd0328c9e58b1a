/*
 * Receives a changed stream and a refreshed playlist of songs from a StreamUpdater.
 */
package fendenix.laradioplus;

import fendenix.laradioplus.data.Song;
import fendenix.laradioplus.data.Stream;

import java.util.List;

public interface StreamUpdaterCallback {
	public void onStreamChange(Stream radio);
	public void onPlaylistUpdate(List<Song> playlist);
}
