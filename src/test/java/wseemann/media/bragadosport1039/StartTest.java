package wseemann.media.bragadosport1039;

import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
        System.out.println(host.server.requests);
        assertTrue(host.radio.get().isPlaying());
    }
}
