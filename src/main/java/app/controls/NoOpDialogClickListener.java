/*
 * A dialog button listener with an empty body. The button only does the dialog's own dismissal.
 */
package app.controls;

import android.content.DialogInterface;

public final class NoOpDialogClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
