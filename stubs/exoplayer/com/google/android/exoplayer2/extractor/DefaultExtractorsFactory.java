// Stand-in for ExoPlayer 2.x (stubs/), only what the app calls; see SimpleExoPlayer.
package com.google.android.exoplayer2.extractor;

public final class DefaultExtractorsFactory implements ExtractorsFactory {
}
