/*
 * Reads the ANDROID_ID value from the system's secure settings through the caller's content
 * resolver.
 */
package wseemann.media.bragadosport1039.libs;

import android.content.Context;
import android.provider.Settings;

public class Device {

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
