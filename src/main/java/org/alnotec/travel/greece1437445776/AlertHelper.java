/*
 * Shows a titled message dialog with one OK button whose null listener means the button only
 * dismisses it.
 */
package org.alnotec.travel.greece1437445776;

import android.app.AlertDialog;
import android.content.Context;

public class AlertHelper {
    public static void showAlert(Context context, String title, String message) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
