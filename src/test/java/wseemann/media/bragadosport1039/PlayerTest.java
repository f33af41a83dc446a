/*
 * Checks MainActivity's player screen after the full start through host.player(): the play toggle,
 * the off button, the volume bar, the social links, the profile images and logo, the battery
 * exemption request, the daily audio row and push registration. Tests that change the profile edit
 * the server replacement's data before starting the app, so the app loads the changed profile.
 */
package wseemann.media.bragadosport1039;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import wseemann.media.bragadosport1039.Models.Audios;
import wseemann.media.bragadosport1039.libs.StreamRadio;

public class PlayerTest extends WithHost {

    private JsonObject profile() {
        // The first profile object in the server's data; an edit to it affects only loads made
        // after the edit.
        return host.server.data.getAsJsonArray("profile").get(0).getAsJsonObject();
    }

    private static int drawable(ImageView view) {
        // Resource id that the drawable was built from, read through its Robolectric shadow.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void playPauseStopsAndRestartsTheStream() throws Exception {
        MainActivity main = host.player();
        ImageView button = main.findViewById(R.id.play_pause_boton);
        button.performClick();
        // False at once, because play() releases the player synchronously.
        assertFalse(host.radio.get().isPlaying());
        assertEquals(R.drawable.ic_av_play_over_video_large_light, drawable(button));
        button.performClick();
        assertEquals(R.drawable.ic_av_pause_over_video_large_light, drawable(button));
        // Playback needs time to reach the ready state, so it is polled.
        assertTrue(host.until(() -> host.radio.get().isPlaying(), 5000));
    }

    @Test
    public void offStopsTheServiceAndClosesThePlayer() throws Exception {
        MainActivity main = host.player();
        main.findViewById(R.id.off_button).performClick();
        // The off button asked the system to stop StreamRadio.
        assertEquals(StreamRadio.class.getName(), shadowOf(host.app).getNextStoppedService().getComponent().getClassName());
        assertTrue(main.isFinishing());
        host.controller.pause().stop().destroy();
        // The activity itself is the service connection, and destroying it unbinds.
        assertTrue(shadowOf(host.app).getUnboundServiceConnections().contains(main));
        TextView msj = main.findViewById(R.id.msj);
        String shown = msj.getText().toString();
        host.until(() -> false, 5500); // longer than a ticker turn
        // The ticker text no longer changes once the activity is destroyed.
        assertEquals(shown, msj.getText().toString());
    }

    @Test
    public void volumeBarShowsAndSetsTheMusicVolume() throws Exception {
        MainActivity main = host.player();
        AudioManager audio = (AudioManager) main.getSystemService(Context.AUDIO_SERVICE);
        SeekBar bar = main.findViewById(R.id.seekBar);
        // The bar spans the music stream's full range and starts at its current level.
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), bar.getMax());
        assertEquals(audio.getStreamVolume(AudioManager.STREAM_MUSIC), bar.getProgress());
        bar.setProgress(bar.getMax());
        // Moving the bar sets the music stream volume.
        assertEquals(bar.getMax(), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void socialButtonsOpenTheirOwnLinks() throws Exception {
        MainActivity main = host.player();
        int[] buttons = {R.id.facebook, R.id.twitter, R.id.youtube, R.id.instagram};
        String[] links = {"https://www.facebook.com/radio.example", "https://twitter.com/radio_example",
                "https://www.youtube.com/c/radioexample", "https://www.instagram.com/radio.example"};
        // buttons and links are parallel arrays; each click is checked against the next started
        // activity.
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            Intent open = shadowOf(host.app).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, open.getAction());
            assertEquals(links[i], open.getDataString());
        }
    }

    @Test
    public void aLinkMissingFromTheProfileHidesItsButton() throws Exception {
        profile().getAsJsonArray("social").remove(1); // Twitter
        MainActivity main = host.player();
        // A missing link hides only its own button.
        assertEquals(View.GONE, main.findViewById(R.id.twitter).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.facebook).getVisibility());
    }

    @Test
    public void profilePhotoBecomesTheBackgroundAndTheLogoLoads() throws Exception {
        MainActivity main = host.player();
        ImageView logo = main.findViewById(R.id.logo_escuchanosonline);
        // Both images arrive asynchronously, so the test waits up to five seconds.
        assertTrue(host.until(() -> main.findViewById(R.id.backgroundGrid).getBackground() instanceof BitmapDrawable
                && logo.getDrawable() instanceof BitmapDrawable, 5000));
        // stubs/server/img/foto.png is 64 x 64, logo_eo.png 64 x 32
        assertEquals(64, ((BitmapDrawable) main.findViewById(R.id.backgroundGrid).getBackground()).getBitmap().getHeight());
        // The two heights differ, so they tell the images apart and a swap would fail here.
        assertEquals(32, ((BitmapDrawable) logo.getDrawable()).getBitmap().getHeight());
        assertEquals(View.VISIBLE, logo.getVisibility());
    }

    @Test
    public void logoIsHiddenWhenTheProfileSaysZero() throws Exception {
        profile().addProperty("logo_eo", "0");
        MainActivity main = host.player();
        // INVISIBLE rather than GONE, so the logo keeps its space in the layout.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.logo_escuchanosonline).getVisibility());
    }

    @Test
    public void asksForBatteryExemptionOnlyWhenNotExempt() throws Exception {
        MainActivity main = host.player();
        Intent ask = shadowOf(host.app).getNextStartedActivity();
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, ask.getAction());
        assertEquals("package:" + main.getPackageName(), ask.getDataString());
        // Exempting the package makes a second start request nothing.
        shadowOf((PowerManager) main.getSystemService(Context.POWER_SERVICE)).setIgnoringBatteryOptimizations(main.getPackageName(), true);
        Robolectric.buildActivity(MainActivity.class, main.getIntent()).setup();
        assertEquals(null, shadowOf(host.app).getNextStartedActivity());
    }

    @Test
    public void startingTwiceADayRecordsOneRowForToday() throws Exception {
        MainActivity main = host.player();
        Robolectric.buildActivity(MainActivity.class, main.getIntent()).setup();
        // The second start finds today's row and adds none.
        assertEquals(1, new Audios().GetToday().size());
    }

    @Test
    public void registersForPushAndSubscribesToTopicApp() throws Exception {
        host.player();
        // Success shows only through the log tags TOPIC and TOKEN->.
        assertTrue(ShadowLog.getLogsForTag("TOPIC").stream().anyMatch(log -> log.msg.equals("OK")));
        assertTrue(ShadowLog.getLogsForTag("TOKEN->").stream().anyMatch(log -> log.msg.matches("Token:.+")));
    }
}
