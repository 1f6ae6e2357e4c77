/*
 * Shared do-nothing dialog button listener; the single INSTANCE can be reused wherever a button
 * needs no action.
 */
package app.vellatia.ui;

import android.content.DialogInterface;

public final class NoOpDialogClickListener implements DialogInterface.OnClickListener {
    public static final NoOpDialogClickListener INSTANCE = new NoOpDialogClickListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
