/*
 * Callback that receives a list of message strings in one call.
 */
package wseemann.media.bragadosport1039.interfaces;

import java.util.ArrayList;

public interface GetMensajes {
    void SetMensajes(ArrayList<String> mensaje);
}
