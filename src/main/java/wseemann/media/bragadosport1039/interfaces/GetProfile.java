/*
 * Callback that receives a loaded Cliente profile object.
 */
package wseemann.media.bragadosport1039.interfaces;

import wseemann.media.bragadosport1039.Models.Cliente;

public interface GetProfile {
    void SetProfile(Cliente cliente);
}
