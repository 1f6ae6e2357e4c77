/*
 * Abstract unit of background work whose compute result is handed to onResult, with cancellation
 * forwarded to the attached AsyncTask.
 */
package app.photo.task;

import android.os.AsyncTask;

public abstract class BackgroundTask<T> {
    public AsyncTask<Object, Void, T> asyncTask;
    public boolean isCancelled;

    public abstract T compute(Object... params);

    public abstract void onResult(T result);

    public void cancel(boolean mayInterruptIfRunning) {
        AsyncTask<Object, Void, T> asyncTask = this.asyncTask;
        // Before a run has attached an AsyncTask, cancel does nothing and leaves isCancelled
        // unchanged.
        if (asyncTask != null) {
            isCancelled = true;
            asyncTask.cancel(mayInterruptIfRunning);
        }
    }
}
