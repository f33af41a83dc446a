/*
 * A started and bound service that owns at most one ExoPlayer. onStartCommand, reached through the
 * wakeful receiver, starts playback only when no player exists, while play() toggles it, so a
 * repeated start never stops the stream. Bound clients get the service itself through MyBinder and
 * call play() and isPlaying() on it directly.
 */
package wseemann.media.bragadosport1039.libs;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;

import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

/**
 * Plays the live stream at Constants.ip:Constants.puerto.
 */
public class StreamRadio extends Service {

    /**
     * Created once per service instance; every onBind returns this same binder.
     */
    private final IBinder binder = new MyBinder();
    private SimpleExoPlayer player;

    public class MyBinder extends Binder {
        public StreamRadio getService() {
            return StreamRadio.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (player == null) play();
        MyWakefulReceiver.completeWakefulIntent(intent);
        // Asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    /**
     * Stops the stream when it is on, else starts it; returns true when it now plays.
     */
    public boolean play() {
        if (player != null) {
            // A released player cannot be reused, so the next call builds a new one.
            player.release();
            player = null;
            return false;
        }
        player = ExoPlayerFactory.newSimpleInstance(this, new DefaultTrackSelector(new AdaptiveTrackSelection.Factory(new DefaultBandwidthMeter())));
        player.prepare(new ExtractorMediaSource(Uri.parse("http://" + Constants.ip + ":" + Constants.puerto),
                new DefaultDataSourceFactory(this, Util.getUserAgent(this, "StreamRadio"), null),
                new DefaultExtractorsFactory(), null, null));
        player.setPlayWhenReady(true);
        return true;
    }

    public boolean isPlaying() {
        // Buffering counts as not playing; a freshly started stream reports false until it is
        // ready.
        return player != null && player.getPlaybackState() == Player.STATE_READY;
    }

    @Override
    public void onDestroy() {
        if (player != null) player.release();
        super.onDestroy();
    }
}
