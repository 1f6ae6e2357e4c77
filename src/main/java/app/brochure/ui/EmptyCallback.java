/*
 * Shared no-op callback that buildDialog uses when no cancel callback is given.
 */
package app.brochure.ui;

import app.photo.task.ResultCallback;

public final class EmptyCallback implements ResultCallback {
    public static final EmptyCallback INSTANCE = new EmptyCallback();

    @Override
    public final void accept(Object out) {
    }
}
