/*
 * Dialog button listener that ignores the dialog and the button and calls its callback with null;
 * buildDialog uses it for the negative button.
 */
package app.brochure.ui;

import android.content.DialogInterface;

import app.photo.task.ResultCallback;

public final class CancelClickListener implements DialogInterface.OnClickListener {
    public final ResultCallback callback;

    public CancelClickListener(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        callback.accept(null);
    }
}
