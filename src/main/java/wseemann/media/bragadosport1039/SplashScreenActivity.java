/*
 * Shows a timed loading screen while it fetches the client profile, then binds the radio stream
 * service, and moves to MainActivity once the stream is playing. Control runs from onCreate to
 * Cliente.GetProfile to SetProfile, which binds StreamRadio. onServiceConnected stores the
 * service, and a Timer ticking every 250 ms polls it and advances the progress bar. The timer and
 * the callback share the cliente field, and it is what MainActivity receives.
 */
package wseemann.media.bragadosport1039;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import wseemann.media.bragadosport1039.Models.Cliente;
import wseemann.media.bragadosport1039.interfaces.GetProfile;
import wseemann.media.bragadosport1039.libs.MyWakefulReceiver;
import wseemann.media.bragadosport1039.libs.StreamRadio;

public class SplashScreenActivity extends Activity implements ServiceConnection, GetProfile {

    /**
     * Replaced in SetProfile before the service is bound, so by the time the timer sees a playing
     * stream it holds the fetched profile.
     */
    private Cliente cliente;
    private Intent intent;
    private ProgressBar spinner;
    private TextView txt;
    /**
     * Grows by 3 per tick. ProgressBar clamps shown values to its max, so if the stream never
     * plays the count keeps rising while the bar stays full.
     */
    private int progress = 0;
    private StreamRadio streamService;
    private Timer timer = new Timer();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        // Permission results are not awaited; the steps below run at once.
        checkPermission();

        // 1. get a reference to ProgressBar
        spinner = findViewById(R.id.progressBar);
        txt = findViewById(R.id.Cargandotxt);

        // 2. set visibility of progressbar to gone
        spinner.setVisibility(View.GONE);

        // 3. change the visibility of the progressbar to visible
        spinner.setVisibility(View.VISIBLE);

        // 4. set the current progress of the progressbar
        spinner.setProgress(progress);

        //5. Get client information
        cliente = new Cliente();
        cliente.GetProfile(this);


        // This thread only schedules the timer and then ends. Ticks run on the Timer's own thread,
        // which is why text changes go through runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {

                timer.scheduleAtFixedRate(new TimerTask() {
                                              @Override
                                              public void run() {
                                                  spinner.setProgress(progress);
                                                  // At 3 per tick the count reaches 30 on the tenth
                                                  // tick, 2.5 s in, and 60 on the twentieth, 5 s in.
                                                  // Only those exact values change the text.
                                                  if (progress == 30){
                                                      runOnUiThread(new Runnable() {
                                                          @Override
                                                          public void run() {
                                                              txt.setText("Sincronizando Redes Sociales");
                                                          }
                                                      });
                                                  }

                                                  if (progress == 60){
                                                      runOnUiThread(new Runnable() {
                                                          @Override
                                                          public void run() {
                                                              txt.setText("Conectando Medios");
                                                          }
                                                      });
                                                  }

                                                  // Stays null until the bind made in SetProfile
                                                  // connects, so no navigation can happen before the
                                                  // profile arrives.
                                                  if (streamService != null) {
                                                      if (streamService.isPlaying()){
                                                          spinner.setProgress(100);
                                                          Intent intent = new Intent(getBaseContext(), MainActivity.class);
                                                          intent.putExtra("cliente", cliente);
                                                          startActivity(intent);
                                                          finish();
                                                          // Cancelling stops later ticks, so MainActivity is
                                                          // started only once.
                                                          timer.cancel();
                                                      }

                                                  }

                                                  progress += 3;
                                              }
                                          }
                        , 0, 250);

            }
        }).start();


    }

    @Override
    public void SetProfile(Cliente client) {
        cliente = client;

        // Sends an explicit broadcast to MyWakefulReceiver before binding the stream service.
        sendBroadcast(new Intent(this, MyWakefulReceiver.class));

        intent = new Intent(this, StreamRadio.class);
        // BIND_AUTO_CREATE creates the service if it is not already running; onServiceConnected
        // follows asynchronously.
        bindService(intent, this, Context.BIND_AUTO_CREATE);

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        timer.cancel();
        // The bind happens only inside SetProfile, which sets intent first.
        if (intent != null) unbindService(this);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        streamService = ((StreamRadio.MyBinder)service).getService();

    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        streamService = null;
    }

    /**
     * Asks for these permissions through Dexter. Both listener callbacks are empty, so the
     * outcome, a denial included, changes nothing.
     */
    private void checkPermission() {
        Dexter.withActivity(this)
                .withPermissions(
                        Manifest.permission.INTERNET,
                        Manifest.permission.MODIFY_AUDIO_SETTINGS,
                        Manifest.permission.ACCESS_NETWORK_STATE,
                        Manifest.permission.WAKE_LOCK,
                        Manifest.permission.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS
                ).withListener(new MultiplePermissionsListener() {
            @Override public void onPermissionsChecked(MultiplePermissionsReport report) {}
            @Override public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {}
        }).check();
    }
}
