/*
 * Wraps dialogs shown on one Context: a cancelable spinner with a loading message, and a contest
 * prompt that asks for an email. Loading stores the spinner so that DismissLoading can close it
 * later. DismissLoading does nothing if Loading was never called.
 */
package wseemann.media.bragadosport1039.libs;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.widget.EditText;

import wseemann.media.bragadosport1039.Models.EncuestaItem;
import wseemann.media.bragadosport1039.interfaces.GetEmailConcurso;

public class Alert {

    private Context context;
    private ProgressDialog loading;

    public Alert(Context context) {
        this.context = context;
    }

    public void Loading() {
        // Empty title, indeterminate and cancelable, so the user can dismiss it with Back.
        loading = ProgressDialog.show(context, "", "Cargando...", true, true);
    }

    public void DismissLoading() {
        if (loading != null) loading.dismiss();
    }

    /**
     * Asks for an email; OK hands it with the item to the listener, Cancel does nothing.
     */
    public void ShowConcurso(String message, String title, final GetEmailConcurso listener, final EncuestaItem item) {
        final EditText email = new EditText(context);
        // Email keyboard variation; the text itself is passed on as typed, so it may be empty.
        email.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setView(email)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Reads the field at click time, so the listener gets whatever was typed.
                        listener.SetEmail(email.getText().toString(), item);
                    }
                })
                .setNegativeButton("Cancelar", null)
                .show();
    }
}
