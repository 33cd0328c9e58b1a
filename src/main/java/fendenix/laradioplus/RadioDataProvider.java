/*
 * Gives read access to the current stream and its playlist of songs.
 */
package fendenix.laradioplus;

import fendenix.laradioplus.data.Song;
import fendenix.laradioplus.data.Stream;

import java.util.List;

public interface RadioDataProvider {
	public List<Song> getCurrentPlaylist();
	public Stream getCurrentStream();
}
