package app.photo.task;

import android.os.AsyncTask;

/**
 * Runs a {@link BackgroundTask} and delivers its result unless the task was cancelled.
 */
public class TaskRunner extends AsyncTask {
    public final BackgroundTask task;

    public TaskRunner(BackgroundTask task) {
        this.task = task;
    }

    @Override
    public Object doInBackground(Object[] params) {
        // Any exception from compute becomes a null result, so onResult must accept null.
        try {
            return task.compute(params);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void onPostExecute(Object result) {
        super.onPostExecute(result);
        // A task cancelled through cancel() never reaches onResult, even if compute finished.
        if (!task.isCancelled) {
            task.onResult(result);
        }
    }
}
