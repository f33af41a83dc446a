/*
 * Runs the app for a fixed time and prints a text picture of each screen when it changes. Each
 * pass steps the host and describes either the splash's loading text or the player's name, stream
 * state, ticker, visible social buttons and survey rows. A description is printed only when it
 * differs from the last one.
 */
package wseemann.media.bragadosport1039;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: the server replacement in stubs/ and the app from its launcher activity, with
 * Robolectric as the app's host, for -Dseconds=N (default 30). Prints what each screen shows as it
 * changes. Run it with: mvn -q test -Dtest=Start -Dseconds=30
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void run() throws Exception {
        Host host = new Host();
        SplashScreenActivity splash = host.launch(SplashScreenActivity.class);
        // The system property is in seconds and read as a long; -Dseconds=5 puts the end 5000 ms
        // away.
        long end = System.currentTimeMillis() + 1000 * Long.getLong("seconds", 30);
        String shown = "";
        while (System.currentTimeMillis() < end) {
            host.step();
            String screen = host.current instanceof MainActivity ? player(host) : "[splash] " + text(splash, R.id.Cargandotxt);
            // Assigning inside the print keeps shown equal to the last printed screen.
            if (!screen.equals(shown)) System.out.println(shown = screen);
            Thread.sleep(100);
        }
        host.close();
    }

    private static String player(Host host) {
        Activity activity = host.current;
        StringBuilder out = new StringBuilder("[player] ").append(text(activity, R.id.nombre_radio))
                .append("\n  stream: ").append(host.radio.get().isPlaying() ? "playing" : "stopped")
                .append("\n  ticker: ").append(text(activity, R.id.msj))
                .append("\n  social:");
        for (int id : new int[]{R.id.facebook, R.id.twitter, R.id.youtube, R.id.instagram}) {
            View button = activity.findViewById(id);
            // Lists only visible buttons by content description, so a hidden social link drops
            // out.
            if (button.getVisibility() == View.VISIBLE) out.append(' ').append(button.getContentDescription());
        }
        View survey = ((ViewGroup) activity.findViewById(R.id.LLEncuesta)).getChildAt(0);
        // No survey line when the card was never inflated or has been hidden.
        if (survey != null && survey.getVisibility() == View.VISIBLE) {
            out.append("\n  survey: ").append(((TextView) survey.findViewById(R.id.encuesta_nombre)).getText());
            RecyclerView items = survey.findViewById(R.id.list_rv);
            for (int i = 0; i < items.getChildCount(); i++) {
                View item = items.getChildAt(i);
                out.append("\n    - ").append(((TextView) item.findViewById(R.id.item)).getText());
                TextView result = item.findViewById(R.id.result);
                // The result text appears only when it is shown, as after a vote.
                if (result.getVisibility() == View.VISIBLE) out.append(" ").append(result.getText());
            }
        }
        return out.toString();
    }

    private static CharSequence text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText();
    }
}
