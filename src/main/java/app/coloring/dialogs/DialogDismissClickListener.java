/*
 * Dismisses one dialog, fixed at construction, whenever a click arrives, whatever view was
 * clicked.
 */
package app.coloring.dialogs;

import android.app.Dialog;
import android.view.View;

public final class DialogDismissClickListener implements View.OnClickListener {
    private final Dialog dialog;

    /**
     * Accepts any Dialog subclass, AlertDialog included.
     */
    public DialogDismissClickListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
    }
}
