/*
 * Callback that discards its result and releases the Lock passed to its constructor, matching a
 * lock() made before.
 */
package app.vellatia.ui;

import app.photo.task.ResultCallback;

import java.util.concurrent.locks.Lock;

public final class LockUnlockCallback implements ResultCallback {
    public final Lock lock;

    @Override
    public final void accept(Object result) {
        this.lock.unlock();
    }

    public LockUnlockCallback(Lock lock) {
        this.lock = lock;
    }
}
