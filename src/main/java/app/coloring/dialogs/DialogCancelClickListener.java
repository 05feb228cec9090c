package app.coloring.dialogs;

import android.view.View;

import b.b.k.g;

/**
 * Calls dismiss on the held g for any click, ignoring the view.
 */
public final class DialogCancelClickListener implements View.OnClickListener {
    private final g dialog;

    public DialogCancelClickListener(g dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
    }
}
