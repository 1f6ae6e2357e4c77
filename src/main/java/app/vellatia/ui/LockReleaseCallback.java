/*
 * Callback that ignores its result and unlocks the Lock given at construction, pairing with an
 * earlier lock() call.
 */
package app.vellatia.ui;

import app.photo.task.ResultCallback;

import java.util.concurrent.locks.Lock;

public final class LockReleaseCallback implements ResultCallback {
    public final Lock lock;

    public LockReleaseCallback(Lock lock) {
        this.lock = lock;
    }

    @Override
    public final void accept(Object result) {
        this.lock.unlock();
    }
}
