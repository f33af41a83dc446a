// Stand-in for ExoPlayer 2.x's player (stubs/): Central serves no 2.x release with the API the app
// calls, and there is no audio device here. It really opens the stream through the media source's
// DataSource, turns READY once bytes arrive and goes on reading them (discarding the audio) until
// it is released; ENDED at the end of the stream, IDLE when the stream can't be had.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DataSource;

import java.io.IOException;

public class SimpleExoPlayer implements Player {

    private volatile int state = STATE_IDLE;
    private volatile boolean released;
    private volatile DataSource dataSource;

    @Override
    public void prepare(MediaSource mediaSource) {
        // Any other MediaSource type throws ClassCastException here; ExoPlayer accepts any source.
        final ExtractorMediaSource source = (ExtractorMediaSource) mediaSource;
        state = STATE_BUFFERING;
        Thread loader = new Thread(new Runnable() {
            @Override
            public void run() {
                dataSource = source.dataSourceFactory.createDataSource();
                byte[] buffer = new byte[4096];
                try {
                    dataSource.open(source.uri);
                    while (!released && dataSource.read(buffer, 0, buffer.length) != -1) {
                        if (!released) state = STATE_READY;
                    }
                    if (!released) state = STATE_ENDED;
                } catch (IOException e) {
                    state = STATE_IDLE;
                } finally {
                    close();
                }
            }
        }, "ExoPlayer loader");
        loader.setDaemon(true);
        loader.start();
    }

    /**
     * Does nothing here; in ExoPlayer it starts or pauses playback.
     */
    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
    }

    @Override
    public int getPlaybackState() {
        return state;
    }

    @Override
    public void release() {
        released = true;
        state = STATE_IDLE;
        close();
    }

    private void close() {
        try {
            if (dataSource != null) dataSource.close();
        } catch (IOException ignored) {
        }
    }
}
