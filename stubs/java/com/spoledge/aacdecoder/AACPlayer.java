package com.spoledge.aacdecoder;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 * Stand-in for the AAC decoder and its audio output, without a speaker: playAsync opens the
 * stream's URL at once, so that a stream that cannot be opened fails the call itself (its caller
 * has no other way to learn of it), then reads the stream on its own thread until the stream ends
 * or stop() is called.
 */
public class AACPlayer {

    private static final int BUFFER_SIZE = 4096;

    private volatile URLConnection connection;

    /** Opens the stream; throws when it cannot be opened, else reads it on its own thread. */
    public void playAsync(String url) throws IOException {
        stop();
        final URLConnection opened = new URL(url).openConnection();
        final InputStream stream = opened.getInputStream();
        connection = opened;
        Thread reader = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buffer = new byte[BUFFER_SIZE];
                try {
                    while (connection == opened && stream.read(buffer) != -1) {
                        // no speaker: the decoded sound would go here
                    }
                } catch (IOException e) {
                    // stop() closed the connection, or it dropped: playing ends
                } finally {
                    close(opened, stream);
                }
            }
        }, "AACPlayer");
        reader.setDaemon(true);
        reader.start();
    }

    /** Stops reading the stream, if one is playing. */
    public void stop() {
        URLConnection playing = connection;
        connection = null;
        if (playing instanceof HttpURLConnection) {
            ((HttpURLConnection) playing).disconnect();
        }
    }

    private static void close(URLConnection opened, InputStream stream) {
        try {
            stream.close();
        } catch (IOException e) {
            // already closed by stop()
        }
        if (opened instanceof HttpURLConnection) {
            ((HttpURLConnection) opened).disconnect();
        }
    }
}
