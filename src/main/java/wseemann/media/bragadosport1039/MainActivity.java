/*
 * Main player screen for the radio stream. It binds to the StreamRadio service between onStart and
 * onStop and drives play, stop and volume from its controls, while onCreate fills the screen from
 * the Cliente passed in the intent. A single Timer fetches messages every minute and shows the
 * next one every five seconds. On each resume it requests the current survey, and setEncuesta
 * shows EncuestaFragment or its results. Option taps come back here to vote, optionally after an
 * email prompt, or to close and block the survey.
 */
package wseemann.media.bragadosport1039;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessaging;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import wseemann.media.bragadosport1039.Models.Cliente;
import wseemann.media.bragadosport1039.Models.Encuesta;
import wseemann.media.bragadosport1039.Models.EncuestaItem;
import wseemann.media.bragadosport1039.Models.Mensaje;
import wseemann.media.bragadosport1039.interfaces.GetEmailConcurso;
import wseemann.media.bragadosport1039.interfaces.GetMensajes;
import wseemann.media.bragadosport1039.interfaces.SetEncuesta;
import wseemann.media.bragadosport1039.libs.Alert;
import wseemann.media.bragadosport1039.libs.BaseAudioRecord;
import wseemann.media.bragadosport1039.libs.Constants;
import wseemann.media.bragadosport1039.libs.SocialMedia;
import wseemann.media.bragadosport1039.libs.StreamRadio;

public class MainActivity extends FragmentActivity  implements GetMensajes, ServiceConnection, SetEncuesta, GetEmailConcurso, EncuestaFragment.OnListFragmentInteractionListener {

    ImageView off_button;
    ImageView play_pause_boton;
    SeekBar volumeBar;
    public StreamRadio streamService;
    Intent intent;
    private PowerManager.WakeLock cpuLock;
    private PowerManager.WakeLock wakeLock;
    private WifiManager.WifiLock wifiLock;
    RelativeLayout background;
    Cliente cliente;
    Encuesta encuesta;
    TextView encuesta_close;
    /**
     * Most recent dialog. setEncuesta dismisses its loading state when results arrive.
     */
    Alert alert;
    /**
     * The survey fragment currently placed in LLEncuesta. ShowResult and both close paths use it,
     * so they need setEncuesta to have created it first.
     */
    EncuestaFragment fragment;
    /**
     * Kept in a field because Picasso holds a Target only weakly, so a local one could be
     * collected before the client image arrives. The loaded image becomes the screen background.
     */
    private Target mTarget = new Target() {
        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {}

        @Override
        public void onBitmapFailed(Exception e, Drawable errorDrawable) {}

        // The BitmapDrawable(Bitmap) constructor is deprecated, hence the suppression.
        @SuppressWarnings("deprecation") 
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        	background.setBackground(new BitmapDrawable(bitmap));
          }
    };


    View.OnClickListener offListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        	// Uses the intent built in onStart, so it names the same StreamRadio service that was
        	// bound.
        	stopService(intent);
        	finish();
        }
    };


    View.OnClickListener playListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        	if(streamService == null) return;
        	// The icon follows the result of play(): true shows the pause icon, false the play
        	// icon.
        	if(streamService.play()){
        		play_pause_boton.setImageResource(R.drawable.ic_av_pause_over_video_large_light);
        	}else{
        		play_pause_boton.setImageResource(R.drawable.ic_av_play_over_video_large_light);
        	}

        }
    };

	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
        // The launching activity must put a Cliente under "cliente"; its fields feed the
        // background, social links and logo below.
        cliente = (Cliente) getIntent().getSerializableExtra("cliente");
        TextView nombre_radio=findViewById(R.id.nombre_radio);
        nombre_radio.setText(Constants.nombre_radio);
        background = findViewById(R.id.backgroundGrid);
        Picasso.get().load(cliente.url_foto).into(mTarget);

        volumeBar = findViewById(R.id.seekBar);


        off_button = findViewById(R.id.off_button);
        off_button.setOnClickListener(offListener);

         play_pause_boton = findViewById(R.id.play_pause_boton);
        play_pause_boton.setOnClickListener(playListener);

        SocialMedia sm=new SocialMedia(cliente.facebook_link,cliente.instagram_link,cliente.twitter_link,cliente.youtube_link);

        ImageView facebook=findViewById(R.id.facebook);
        ImageView twitter=findViewById(R.id.twitter);
        ImageView youtube=findViewById(R.id.youtube);
        ImageView instagram=findViewById(R.id.instagram);

        // A network whose link is null or empty has its icon hidden. Its listener below is still
        // set, but a GONE view cannot be tapped.
        if(cliente.facebook_link==null||cliente.facebook_link.equals(""))facebook.setVisibility(View.GONE);
        if(cliente.twitter_link==null||cliente.twitter_link.equals(""))twitter.setVisibility(View.GONE);
        if(cliente.youtube_link==null||cliente.youtube_link.equals(""))youtube.setVisibility(View.GONE);
        if(cliente.instagram_link==null||cliente.instagram_link.equals(""))instagram.setVisibility(View.GONE);

        facebook.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            startActivity(sm.getOpenFacebookIntent(getApplicationContext()));

          }
        });

        twitter.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {

            startActivity(sm.getOpenTwitterIntent(getApplicationContext()));
          }
        });

        youtube.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {

            startActivity(sm.getOpenYouTubeIntent(getApplicationContext()));

          }
        });
        instagram.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            startActivity(sm.getOpenInstagramIntent(getApplicationContext()));


          }
        });




        ImageView logo_eo = findViewById(R.id.logo_escuchanosonline);
        Picasso.get().load(Constants.logo_eo).into(logo_eo);
        // Only the exact value "0" hides the logo; null or any other value leaves it shown.
        // INVISIBLE keeps its space in the layout.
        if(cliente.logo_eo!=null&&cliente.logo_eo.equals("0")){
            logo_eo.setVisibility(View.INVISIBLE);
        }

        // Starts both message timers, which run until onDestroy cancels them.
        startMensaje();

        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        new BaseAudioRecord(this).inicioAudio();
        /**
         * METODO PARA DESACTIVAR BATTERY OPTIMIZE A ANDROID 6
         */
        if (Build.VERSION.SDK_INT >= 23) {
            Intent intent = new Intent();
            String packageName = getPackageName();
            PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
            // The system prompt opens only while the app is still under battery optimization, so
            // it appears on every create until the user allows it.
            if (!pm.isIgnoringBatteryOptimizations(packageName)) {
                intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                intent.setData(Uri.parse("package:" + packageName));
                startActivity(intent);
            }
        }

        final AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        // The bar uses the music stream's own steps, so progress maps one to one onto the volume
        // index; for example, a max of 15 gives a bar from 0 to 15.
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

        // Get and set current music volume to seek bar 
        volumeBar.setMax(maxVolume);
        volumeBar.setProgress(currentVolume);

        // Register the seek bar change listener
        volumeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
         @Override
            public void onProgressChanged(SeekBar seek, int progress, boolean fromTouch) {
                // Flag 0 changes the volume without showing the system volume panel.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);

            }


            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // The token is only logged here.
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(Task<InstanceIdResult> task) {
                        if (!task.isSuccessful()) {
                            Log.w("TOKEN->", "getInstanceId failed", task.getException());
                            return;
                        }

                        // Get new Instance ID token
                        String token = task.getResult().getToken();


                        // Log the token
                        Log.d("TOKEN->", "Token:" + token);
                    }
                });

        // Subscribes to the "app" topic so topic messages reach this device; the outcome is only
        // logged.
        FirebaseMessaging.getInstance().subscribeToTopic("app")
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {

                        if(task.isSuccessful() )
                        {

                            Log.d("TOPIC","OK");

                        }
                        else
                        {
                            Log.d("TOPIC","BAD");

                        }

                    }
                });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the survey is refreshed each time the screen returns. The
        // activity itself is passed as the SetEncuesta callback.
        Encuesta.GetEncuesta(this,getApplicationContext());
    }

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		// Stores the service for the play listener. The binder must be a StreamRadio.MyBinder.
		streamService = ((StreamRadio.MyBinder)service).getService();
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
        streamService = null;
	}

 	@Override
	protected void onStart() {
		super.onStart();
		intent = new Intent(this,StreamRadio.class);
    // BIND_AUTO_CREATE makes binding also start the service; streamService stays null until
    // onServiceConnected, and a play tap before then does nothing.
    bindService(intent,this, Context.BIND_AUTO_CREATE);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Pairs with bindService in onStart, so the binding lasts only while the activity is
		// started.
		unbindService(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the Timer, which ends both message tasks and the timer's thread.
		timer.cancel();
	}


  /**
   * Wraps Changemensaje so Timer tasks can post it to the UI thread.
   */
  private Runnable Accion_mensaje = new Runnable() {
   
    @Override
    public void run() {

      Changemensaje();
    }
  };

  private Timer timer = new Timer();
  private void startMensaje(){
    // Both tasks share the timer's single background thread and start at once: a message fetch
    // every 60,000 ms and a display change every 5,000 ms. The display change goes through
    // runOnUiThread because a TimerTask runs off the main thread.
    timer.scheduleAtFixedRate(new TimerTask() {
      public void run() {
        // Passes the activity as the GetMensajes callback; new lists are handled by SetMensajes.
        Mensaje.Getmensajes(MainActivity.this);
      }
    }, 0, 1000*60);
    timer.scheduleAtFixedRate(new TimerTask() {
      public void run() {
        runOnUiThread(Accion_mensaje);

      }
    }, 0, 1000*5);
  }

  private Animation animation_in;
  ArrayList<String> mensaje = new ArrayList<String>();
  int pos_msj = 0;
  /**
   * Shows mensaje[pos_msj] with a fade-in and advances the index, wrapping when it passes the end.
   * Example with three messages: ticks show 0, 1 and 2, then pos_msj is 3, resets to 0 and shows 0
   * again. An empty list leaves the text unchanged.
   */
  private void Changemensaje(){

    TextView tv = findViewById(R.id.msj);
    if(mensaje.size()> 0){
    if(pos_msj>=mensaje.size())pos_msj = 0;
    tv.setText(mensaje.get(pos_msj));
    animation_in = AnimationUtils.loadAnimation(this, R.anim.fade_in);
    tv.startAnimation(animation_in);

    pos_msj++;
    }

  }
  @Override
  public void SetMensajes(ArrayList<String> mensaje) {
    // Replaces the list without resetting pos_msj. The wrap check in Changemensaje keeps the index
    // valid if the new list is shorter.
    this.mensaje=mensaje;
  }

    @Override
    public void setEncuesta(Encuesta encuesta, Boolean showResult) {
        this.encuesta=encuesta;
        if(encuesta.id==0){return;}
        if(showResult){
            if(alert!=null)alert.DismissLoading();
            fragment.ShowResult(this.encuesta.items);
        }else
        {
            Bundle args = new Bundle();
            // Read back by EncuestaFragment.onCreateView.
            args.putSerializable("encuesta",encuesta);
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
          fragment = new EncuestaFragment();
            fragment.setArguments(args);
            ft.replace(R.id.LLEncuesta,fragment);
            ft.commit();

        }
    }

    /**
     * Hides the fragment's view rather than removing the fragment, then passes the current survey
     * to Encuesta.Block.
     */
    public void onCloseEncuestaClick() {
        fragment.getView().setVisibility(View.GONE);
        Encuesta.Block(encuesta,getApplicationContext());
    }

    @Override
    public void onListFragmentInteraction(EncuestaItem item, MyEncuestaItemRecyclerViewAdapter.ViewHolder holder) {
        // An item with id -1 acts as a close option, the same as the close button.
        if(item.id==-1){
            fragment.getView().setVisibility(View.GONE);
            Encuesta.Block(encuesta,getApplicationContext());
            return;
        }

        // Only items not yet showing results accept a vote; once results are shown, taps do
        // nothing. Contest surveys first ask for an email through Alert, which calls back
        // SetEmail. Other types vote at once with a null email behind a loading dialog.
        if(item.show_result==0){
            if(encuesta.tipo.equals(Encuesta.TIPO_CONCURSO)){
                alert=new Alert(this);
                alert.ShowConcurso("Ingresa tu email para poder votar","Concurso",this,item);
            }
            else
            {
                alert=new Alert(this);
                alert.Loading();
                Encuesta.Vote(encuesta,item,null,this,getApplicationContext());
            }
        }

    }

    @Override
    public void SetEmail(String email, EncuestaItem item) {
        alert=new Alert(this);
        alert.Loading();
        Encuesta.Vote(encuesta,item,email,this,getApplicationContext());
    }
}
