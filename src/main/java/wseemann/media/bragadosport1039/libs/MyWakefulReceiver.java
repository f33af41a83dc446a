package wseemann.media.bragadosport1039.libs;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

/**
 * Starts StreamRadio, holding a wake lock until the service has begun the stream.
 */
public class MyWakefulReceiver extends WakefulBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The wake lock is held until StreamRadio.onStartCommand calls completeWakefulIntent.
        startWakefulService(context, new Intent(context, StreamRadio.class));
    }
}
