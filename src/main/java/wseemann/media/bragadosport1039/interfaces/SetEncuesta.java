/*
 * Callback that receives a survey and whether to show its results.
 */
package wseemann.media.bragadosport1039.interfaces;

import wseemann.media.bragadosport1039.Models.Encuesta;

public interface SetEncuesta {
    void setEncuesta(Encuesta encuesta, Boolean showResult);
}
