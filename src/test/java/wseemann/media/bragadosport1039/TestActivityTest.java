/*
 * Launches TestActivity through the host and waits up to five seconds for its player to turn
 * READY. It checks that the server got one GET of the fixed stream URL, and that pausing, stopping
 * and destroying leaves the player IDLE.
 */
package wseemann.media.bragadosport1039;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

public class TestActivityTest extends WithHost {

    @Test
    public void playsItsFixedStreamThroughTheServerReplacement() throws Exception {
        TestActivity activity = host.launch(TestActivity.class);
        SimpleExoPlayer player = ReflectionHelpers.getField(activity, "player");
        assertTrue(host.until(() -> player.getPlaybackState() == Player.STATE_READY, 5000));
        // The trailing slash comes from the data source, which adds "/" to a URI with an empty
        // path.
        assertEquals(1, host.server.requests.stream().filter(r -> r.equals("GET http://203.0.113.8:9950/")).count());
        host.controller.pause().stop().destroy();
        assertEquals(Player.STATE_IDLE, player.getPlaybackState());
    }
}
