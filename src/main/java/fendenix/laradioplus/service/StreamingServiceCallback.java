/*
 * Receives the new playing and buffering flag values whenever the streaming service changes them.
 */
package fendenix.laradioplus.service;

public interface StreamingServiceCallback {
	void onStreamingStatusChange(boolean isStreamPlaying);

	void onBufferingStatusChange(boolean isStreamBuffering);
}
