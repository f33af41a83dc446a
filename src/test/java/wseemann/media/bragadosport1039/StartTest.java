package wseemann.media.bragadosport1039;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import wseemann.media.bragadosport1039.libs.Constants;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private Host host;

    @Before
    public void start() throws Exception {
        host = new Host();
    }

    @After
    public void stop() {
        host.close();
    }

    @Test
    public void splashOpensThePlayerOnceTheStreamPlays() throws Exception {
        host.launch(SplashScreenActivity.class);
        assertTrue(host.until(() -> host.current instanceof MainActivity, 15000));
        assertTrue(host.radio.get().isPlaying());
        assertTrue(host.server.requests.contains("GET http://203.0.113.8:9950/"));
    }

    @Test
    public void withoutAProfileTheSplashStays() throws Exception {
        host.server.data.remove("profile");
        Constants.ip = Constants.puerto = null; // as in a new process
        host.launch(SplashScreenActivity.class);
        assertFalse(host.until(() -> host.current instanceof MainActivity, 4000));
        assertFalse(host.radio.get().isPlaying());
    }
}
