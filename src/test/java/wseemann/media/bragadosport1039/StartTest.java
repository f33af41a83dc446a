/*
 * Checks the start from splash to player: the player opens once the stream plays, the splash stays
 * when there is no profile, and leaving early opens nothing.
 */
package wseemann.media.bragadosport1039;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;

import wseemann.media.bragadosport1039.libs.Constants;

public class StartTest extends WithHost {

    @Test
    public void splashOpensThePlayerOnceTheStreamPlays() throws Exception {
        host.launch(SplashScreenActivity.class);
        assertTrue(host.until(() -> host.current instanceof MainActivity, 15000));
        assertTrue(host.radio.get().isPlaying());
        // The server saw the stream request built from the profile's ip and port.
        assertTrue(host.server.requests.contains("GET http://203.0.113.8:9950/"));
    }

    @Test
    public void withoutAProfileTheSplashStays() throws Exception {
        host.server.data.remove("profile");
        // Static values from an earlier load would otherwise still point at the stream.
        Constants.ip = Constants.puerto = null; // as in a new process
        host.launch(SplashScreenActivity.class);
        assertFalse(host.until(() -> host.current instanceof MainActivity, 4000));
        assertFalse(host.radio.get().isPlaying());
    }

    @Test
    public void leavingTheSplashBeforeTheProfileLoadsOpensNoPlayer() throws Exception {
        shadowOf(host.app).setUnbindServiceShouldThrowIllegalArgument(true); // as a device: nothing was bound
        synchronized (host.server) { // holds the server's answer to the profile request
            host.launch(SplashScreenActivity.class).finish();
            host.controller.pause().stop().destroy();
        }
        // The held answer is released here, after the splash is gone.
        assertFalse(host.until(() -> host.current instanceof MainActivity, 4000));
    }
}
