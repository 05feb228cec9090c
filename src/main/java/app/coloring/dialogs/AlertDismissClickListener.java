package app.coloring.dialogs;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

/**
 * Calls dismiss on the held AlertDialog for any click, ignoring the view.
 */
public final class AlertDismissClickListener implements View.OnClickListener {
    private final AlertDialog dialog;

    public AlertDismissClickListener(AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
    }
}
