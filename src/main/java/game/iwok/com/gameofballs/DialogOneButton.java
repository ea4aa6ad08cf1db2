/*
 * Builds a one-button alert from three string resource ids. newInstance stores the ids and the
 * click listener in fields, and onCreateDialog reads them when the fragment makes its dialog, so
 * an instance made with the plain constructor has all ids 0.
 */
package game.iwok.com.gameofballs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * An alert with a title, a message and one button that calls the listener.
 */
public class DialogOneButton extends DialogFragment {

    private int titleId;
    private int messageId;
    private int buttonId;
    private DialogInterface.OnClickListener listener;

    public static DialogOneButton newInstance(int titleId, int messageId, int buttonId,
                                              DialogInterface.OnClickListener listener) {
        DialogOneButton dialog = new DialogOneButton();
        dialog.titleId = titleId;
        dialog.messageId = messageId;
        dialog.buttonId = buttonId;
        dialog.listener = listener;
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A positive button dismisses the dialog after calling the listener, and a null listener
        // only closes it.
        return new AlertDialog.Builder(getActivity())
                .setTitle(titleId)
                .setMessage(messageId)
                .setPositiveButton(buttonId, listener)
                .create();
    }
}
