// Stand-in for ExoPlayer 2.x (stubs/), only what the app calls; see SimpleExoPlayer.
package com.google.android.exoplayer2.upstream;

public interface TransferListener {
}
