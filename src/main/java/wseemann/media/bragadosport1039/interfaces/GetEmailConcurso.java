/*
 * Callback through which Alert's contest dialog hands back the typed email and item.
 */
package wseemann.media.bragadosport1039.interfaces;

import wseemann.media.bragadosport1039.Models.EncuestaItem;

public interface GetEmailConcurso {
    void SetEmail(String email, EncuestaItem item);
}
