// Stand-in for ExoPlayer 2.x (stubs/), only what the app calls; see SimpleExoPlayer.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.MediaSource;

public interface Player {
    int STATE_IDLE = 1;
    int STATE_BUFFERING = 2;
    int STATE_READY = 3;
    int STATE_ENDED = 4;

    void prepare(MediaSource mediaSource);

    void setPlayWhenReady(boolean playWhenReady);

    int getPlaybackState();

    void release();
}
