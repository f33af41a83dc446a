/*
 * One survey option: server id, label, result text, and the show_result and correct_result flags.
 */
package wseemann.media.bragadosport1039.Models;

import java.io.Serializable;

public class EncuestaItem implements Serializable {

    public int id;
    public String item;
    public String resultado;
    public int show_result = 0;
    public int correct_result;
}
