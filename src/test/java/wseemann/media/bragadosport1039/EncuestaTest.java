/*
 * Drives the survey card in MainActivity against the server replacement: the items shown, voting
 * in a poll and in a contest, refused votes and opting out. Each test starts the app through
 * host.player(), waits for the rows, clicks them and checks the server's recorded votes and
 * blocks, keyed by survey id and device id. Calls to host.until with a condition that never holds
 * just run the looper for the given time, so pending callbacks finish.
 */
package wseemann.media.bragadosport1039;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonArray;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class EncuestaTest extends WithHost {

    private MainActivity main;

    private View survey() {
        // First child of the card's container, or null when no survey was inflated.
        return ((ViewGroup) main.findViewById(R.id.LLEncuesta)).getChildAt(0);
    }

    private RecyclerView items() {
        return survey().findViewById(R.id.list_rv);
    }

    private List<String> texts(int id) {
        List<String> texts = new ArrayList<>();
        // Only rows that the RecyclerView has laid out count, in screen order.
        for (int i = 0; i < items().getChildCount(); i++) {
            texts.add(((TextView) items().getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    private void showSurvey() throws Exception {
        main = host.player();
        // Fails if no row appears within five seconds.
        assertTrue(host.until(() -> survey() != null && items().getChildCount() > 0, 5000));
    }

    private int requests(String action) {
        // Counts logged requests whose text contains the given action query parameter.
        return (int) host.server.requests.stream().filter(r -> r.contains("action=" + action)).count();
    }

    @Test
    public void openSurveyShowsItsHtmlNameAndItemsThenTheOptOut() throws Exception {
        showSurvey();
        assertEquals("¿Quién gana el clásico?", ((TextView) survey().findViewById(R.id.encuesta_nombre)).getText().toString());
        // The opt-out row comes after the survey's own items.
        assertEquals(List.of("Local", "Visitante", "Empate", "No quiero participar"), texts(R.id.item));
        // The close button stays hidden until results are shown.
        assertEquals(View.GONE, survey().findViewById(R.id.close_encuesta).getVisibility());
    }

    @Test
    public void noSurveyForThisDeviceShowsNothing() throws Exception {
        // An empty encuestas array in the server's data leaves no survey for this device.
        host.server.data.add("encuestas", new JsonArray());
        main = host.player();
        host.until(() -> false, 1000);
        // No card was inflated, even after a second of looper time.
        assertNull(survey());
    }

    @Test
    public void pollVoteShowsTheResultsOfAllVotes() throws Exception {
        // A prior vote for item 12 from another device makes two votes, so one vote for item 11
        // yields 50% and 50%.
        host.server.votes.put("1/another-device", Map.of("item_id", "12"));
        showSurvey();
        items().getChildAt(0).performClick(); // Local
        Dialog loading = ShadowDialog.getLatestDialog();
        // The spinner appears as soon as the vote is sent.
        assertTrue(loading instanceof ProgressDialog && loading.isShowing());
        assertTrue(host.until(() -> survey().findViewById(R.id.close_encuesta).getVisibility() == View.VISIBLE, 5000));
        host.until(() -> false, 300);
        assertFalse(loading.isShowing());
        assertEquals("11", host.server.votes.get("1/" + Host.DEVICE).get("item_id"));
        assertEquals(List.of("50%", "50%", "0%"), texts(R.id.result));
        View bar = items().getChildAt(0).findViewById(R.id.resultado_fl);
        // Half the row width for 50%, within one pixel of rounding.
        assertEquals(items().getChildAt(0).getWidth() / 2, bar.getLayoutParams().width, 1);
        assertEquals(0, items().getChildAt(2).findViewById(R.id.resultado_fl).getLayoutParams().width);
        main.setEncuesta(main.encuesta, true); // the results once more, into the same rows
        host.until(() -> false, 300);
        // Rebinding must size the bar again for the reused row.
        assertEquals(items().getChildAt(0).getWidth() / 2, items().getChildAt(0).findViewById(R.id.resultado_fl).getLayoutParams().width, 1);

        items().getChildAt(1).performClick(); // results shown: nothing happens
        host.until(() -> false, 300);
        // Still the single vote from before, with no second request and no new dialog.
        assertEquals(1, requests("response_encuesta"));
        assertEquals(loading, ShadowDialog.getLatestDialog());

        survey().findViewById(R.id.close_encuesta).performClick();
        assertEquals(View.GONE, survey().getVisibility());
        // Closing also blocks poll 1 for this device on the server.
        assertTrue(host.until(() -> host.server.blocks.contains("1/" + Host.DEVICE), 5000));
    }

    @Test
    public void contestVoteAsksForAnEmailAndShowsRightAndWrongAnswers() throws Exception {
        // Blocking poll 1 first makes the app show survey 2, the contest.
        host.server.blocks.add("1/" + Host.DEVICE);
        showSurvey();
        items().getChildAt(1).performClick(); // 1925, the wrong answer
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        host.until(() -> false, 300);
        // Cancel sends no vote.
        assertEquals(0, requests("response_encuesta"));

        items().getChildAt(1).performClick();
        ask = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(ask).getView()).setText("fan@example.com");
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(host.until(() -> survey().findViewById(R.id.close_encuesta).getVisibility() == View.VISIBLE, 5000));
        // The contest vote carries the typed email together with the item id.
        assertEquals(Map.of("item_id", "22", "email_concurso", "fan@example.com"), host.server.votes.get("2/" + Host.DEVICE));
        View right = items().getChildAt(0), wrong = items().getChildAt(1);
        // The right row gets the right-answer colour and the check icon; the wrong row gets the
        // other colour and no icon.
        assertEquals(0xFF54D66A, ((ColorDrawable) right.findViewById(R.id.resultado_fl).getBackground()).getColor());
        assertEquals(R.drawable.ic_check_circle_white_24dp, shadowOf(((ImageView) right.findViewById(R.id.result_image)).getDrawable()).getCreatedFromResId());
        assertEquals(0xFFFF0000, ((ColorDrawable) wrong.findViewById(R.id.resultado_fl).getBackground()).getColor());
        assertNull(((ImageView) wrong.findViewById(R.id.result_image)).getDrawable());
        assertEquals(View.VISIBLE, right.findViewById(R.id.result).getVisibility());

        Collections.reverse(main.encuesta.items); // results again into the same rows: wrong answer first,
        main.encuesta.items.get(1).show_result = 0; // the right one's hidden
        main.setEncuesta(main.encuesta, true);
        host.until(() -> false, 300);
        // Row 0 now holds the wrong answer in a view that held the check icon, so the adapter must
        // clear it.
        assertNull(((ImageView) items().getChildAt(0).findViewById(R.id.result_image)).getDrawable());
        // With show_result 0 the icon is hidden and the text stays black.
        assertEquals(View.GONE, items().getChildAt(1).findViewById(R.id.result_image).getVisibility());
        assertEquals(0xFF000000, ((TextView) items().getChildAt(1).findViewById(R.id.item)).getCurrentTextColor());
    }

    @Test
    public void aVoteTheServerRefusesLeavesTheSurveyOpen() throws Exception {
        showSurvey();
        // Emptying the data after the survey is shown makes only the vote fail.
        host.server.data.add("encuestas", new JsonArray()); // the poll is gone: 404
        items().getChildAt(0).performClick();
        assertTrue(host.until(() -> requests("response_encuesta") == 1, 5000));
        host.until(() -> false, 500);
        // A refused vote shows no results, so the close button stays hidden.
        assertEquals(View.GONE, survey().findViewById(R.id.close_encuesta).getVisibility());
    }

    @Test
    public void optOutHidesTheSurveyAndBlocksIt() throws Exception {
        showSurvey();
        items().getChildAt(3).performClick(); // No quiero participar
        // Hidden at once, before the server answers.
        assertEquals(View.GONE, survey().getVisibility());
        assertTrue(host.until(() -> host.server.blocks.contains("1/" + Host.DEVICE), 5000));

        host.controller.pause().resume(); // the next resume: the contest, not the blocked poll
        assertTrue(host.until(() -> survey().getVisibility() == View.VISIBLE && items().getChildCount() == 3, 5000));
        // Survey 2's two items plus the opt-out row.
        assertEquals(List.of("1910", "1925", "No quiero participar"), texts(R.id.item));
    }
}
