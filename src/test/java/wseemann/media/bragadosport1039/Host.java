package wseemann.media.bragadosport1039;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import radiohost.RadioHostServer;
import wseemann.media.bragadosport1039.libs.StreamRadio;

/**
 * The host's part that Robolectric leaves undone: installs Picasso's provider, creates StreamRadio
 * and hands its binder to bindService (as BIND_AUTO_CREATE would), runs its start command when the
 * app starts it, destroys it when the app stops it, and opens each activity that the app starts.
 * It gives the device an ANDROID_ID and the VM name that a device reports. First of all it starts
 * the server replacement in stubs/ and points the JVM's HTTP proxy at it.
 */
public class Host {

    /**
     * The ANDROID_ID given to the device; the server keys votes and blocks as surveyId/DEVICE.
     */
    public static final String DEVICE = "5a1e0d3c9b7f2468";
    public final RadioHostServer server;
    public final Application app = RuntimeEnvironment.getApplication();
    public ServiceController<StreamRadio> radio;
    public Activity current;
    public ActivityController<? extends Activity> controller;

    public Host() throws IOException {
        server = new RadioHostServer(new File(RadioHostServer.DIR, "data.json")).useAsProxy();
        // What a device's VM reports; Retrofit then delivers its callbacks on the main thread.
        System.setProperty("java.vm.name", "Dalvik");
        // Picasso takes its context from this provider, which a device would install from the
        // manifest.
        Robolectric.setupContentProvider(PicassoProvider.class);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE);
        // Created once, before any activity, so the app's bind and start calls all reach this one
        // instance.
        radio = Robolectric.buildService(StreamRadio.class).create();
        // bindService then hands out this binder, whose getService returns radio.get().
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, StreamRadio.class), radio.get().onBind(null));
    }

    public <T extends Activity> T launch(Class<T> activity) {
        open(new Intent(app, activity));
        return activity.cast(current);
    }

    private void open(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup() runs create, start, postCreate, resume and makes the activity visible.
            controller = Robolectric.buildActivity(type, intent).setup();
            current = controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Runs what is due on the main looper, moving the app's clock on as a device's would, then does
     * the host's part for what the app asked.
     */
    public void step() {
        // Moving the clock 50 ms lets postDelayed work come due, as it would on a device.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        Intent service = shadowOf(app).getNextStartedService();
        // Robolectric only queues start requests; running them here does the system's part.
        if (service != null) radio.withIntent(service).startCommand(0, 1);
        if (shadowOf(app).getNextStoppedService() != null) radio.destroy();
        Intent activity = shadowOf(app).getNextStartedActivity();
        // Implicit intents such as links and settings have no component, so they are taken off the
        // queue but not opened.
        if (activity != null && activity.getComponent() != null) open(activity);
        // Runs whatever the newly opened activity or started service posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The user's start: the launcher activity, then the player it opens once the stream plays. */
    public MainActivity player() throws InterruptedException {
        launch(SplashScreenActivity.class);
        until(() -> current instanceof MainActivity, 20000);
        return (MainActivity) current;
    }

    /** Steps until the condition holds; false when it does not within the time. */
    public boolean until(BooleanSupplier condition, long millis) throws InterruptedException {
        // This deadline is wall-clock time, while each step moves the looper clock 50 ms.
        long end = System.currentTimeMillis() + millis;
        while (true) {
            step();
            if (condition.getAsBoolean()) return true;
            // The condition is checked after the last step too, so false means it still failed at
            // the deadline.
            if (System.currentTimeMillis() > end) return false;
            Thread.sleep(50);
        }
    }

    public void close() {
        // Releases the player before the server stops.
        radio.destroy();
        server.stop();
    }
}
