package app.vellatia.ui;

import app.photo.task.ResultCallback;

public final class ResultForwarder implements ResultCallback {
    public final ResultCallback callback;

    @Override
    public final void accept(Object obj) {
        // Throws ClassCastException unless the result is a Boolean or null.
        this.callback.accept((Boolean) obj);
    }

    public ResultForwarder(ResultCallback callback) {
        this.callback = callback;
    }
}
