/*
 * Passes its result on to the wrapped callback after a Boolean cast, so a result that is not a
 * Boolean throws ClassCastException here.
 */
package app.vellatia.ui;

import app.photo.task.ResultCallback;

public final class ResultForwarder implements ResultCallback {
    public final ResultCallback callback;

    @Override
    public final void accept(Object result) {
        this.callback.accept((Boolean) result);
    }

    public ResultForwarder(ResultCallback callback) {
        this.callback = callback;
    }
}
