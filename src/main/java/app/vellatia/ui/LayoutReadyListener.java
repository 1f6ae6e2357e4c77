/*
 * Callback that starts the dialog's detail task when it receives true and vellatiaId is non-zero.
 * Each dialog reuses one VellatiaDetailTask, created lazily, and any earlier run is cancelled
 * first. The task gets the id and a VellatiaResultCallback as its params.
 */
package app.vellatia.ui;

import app.photo.task.BackgroundTask;
import app.photo.task.ResultCallback;
import app.photo.task.TaskRunner;

public final class LayoutReadyListener implements ResultCallback {
    public final MarketFragment.VellatiaDialog.PageLayoutListener listener;
    public final int vellatiaId;

    @Override
    public final void accept(Object result) {
        if ((Boolean) result && vellatiaId != 0) {
            MarketFragment.VellatiaDialog vellatiaDialog = listener.vellatiaDialog;
            ResultCallback vellatiaResultCallback = new VellatiaResultCallback(listener);
            if (vellatiaDialog.detailLoader == null) {
                vellatiaDialog.detailLoader = new VellatiaDetailTask(vellatiaDialog);
            }
            // Stops any earlier run through the reused task's AsyncTask; on a freshly created task
            // asyncTask is null, so this call does nothing.
            vellatiaDialog.detailLoader.cancel(true);
            BackgroundTask detailLoader = vellatiaDialog.detailLoader;
            Object[] params = {vellatiaId, vellatiaResultCallback};
            // cancel() has just set isCancelled, so it must be cleared here, or
            // TaskRunner.onPostExecute would drop this new run's result.
            detailLoader.isCancelled = false;
            (detailLoader.asyncTask = new TaskRunner(detailLoader)).execute(params);
        }
    }

    public LayoutReadyListener(MarketFragment.VellatiaDialog.PageLayoutListener listener, int vellatiaId) {
        this.listener = listener;
        this.vellatiaId = vellatiaId;
    }
}
