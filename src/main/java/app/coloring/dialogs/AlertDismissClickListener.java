package app.coloring.dialogs;

import android.view.View;

import b.b.k.g;

/**
 * Calls dismiss on the held g for any click, ignoring the view.
 */
public final class AlertDismissClickListener implements View.OnClickListener {
    private final g dialog;

    public AlertDismissClickListener(g dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
    }
}
