/*
 * Standalone screen that plays a fixed network audio stream with ExoPlayer as soon as it opens,
 * and releases the player when destroyed.
 */
package wseemann.media.bragadosport1039;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

public class TestActivity extends Activity {

    private BandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
    private DataSource.Factory dataSourceFactory;
    private ExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
    private MediaSource mediaSource;
    private SimpleExoPlayer player;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);

        // Adaptive selection reads bandwidth from the meter held at this point.
        TrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);

        TrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
        bandwidthMeter = new DefaultBandwidthMeter();
        // Util.getUserAgent builds the User-Agent from this label plus device and library details.
        // The null means no transfer listener is attached.
        dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "mediaPlayerSample"), null );
        extractorsFactory = new DefaultExtractorsFactory();
        // The null handler and listener mean no load events are reported. DefaultExtractorsFactory
        // lets the source detect the container format from the stream itself.
        mediaSource = new ExtractorMediaSource(Uri.parse("http://203.0.113.8:9950"), dataSourceFactory, extractorsFactory, null, null);
        player = ExoPlayerFactory.newSimpleInstance(this, trackSelector);
        player.prepare(mediaSource);
        // Playback starts by itself once enough data is buffered.
        player.setPlayWhenReady(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the player's decoders and network resources; the player must not be used after
        // this.
        player.release();
    }
}
