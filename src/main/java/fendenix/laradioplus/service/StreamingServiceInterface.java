/*
 * Contract of the streaming service's binder: set the mode and either a stream or an episode with
 * an enclosure index, then call play() or stop(). Read back the playing, buffering and prepared
 * state, or register callbacks for changes to it.
 */
package fendenix.laradioplus.service;

import android.media.MediaPlayer;

import fendenix.laradioplus.data.PodcastEpisode;
import fendenix.laradioplus.data.Stream;

public interface StreamingServiceInterface {
	public boolean isStreamPlaying();

	public boolean isStreamBuffering();

	public boolean isMediaPlayerPrepared();

	public void play();

	public void stop();

	public void addStatusCallback(StreamingServiceCallback callback);

	public void removeStatusCallback(StreamingServiceCallback callback);

	public Stream getCurrentStream();

	public void setCurrentStream(Stream stream);

	public void setRadioName(String _name);

	public void die();

	public void setMode(StreamingServiceMode _mode);

	public void setEpisode(PodcastEpisode _episode, int _enclosureId);

	public MediaPlayer getMediaPlayer();

	public StreamingServiceMode getMode();

	public PodcastEpisode getEpisode();

	public int getEnclosureNumber();
}
