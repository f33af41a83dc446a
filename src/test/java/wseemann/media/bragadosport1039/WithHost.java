package wseemann.media.bragadosport1039;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Runs each test under Robolectric with a new Host and server replacement. */
@RunWith(RobolectricTestRunner.class)
public abstract class WithHost {

    protected Host host;

    @Before
    public void startHost() throws Exception {
        // A new Host for each test keeps one test's requests and data changes out of the next.
        host = new Host();
    }

    @After
    public void stopHost() {
        // JUnit runs this even when the test fails, so the host is closed every time.
        host.close();
    }
}
