package app.vellatia.ui;

import app.photo.task.BackgroundTask;
import app.photo.task.ResultCallback;
import app.photo.task.TaskRunner;

public final class LayoutReadyListener implements ResultCallback {
    public final MarketFragment.VellatiaDialog.PageLayoutListener listener;
    public final int vellatiaId;

    @Override
    public final void accept(Object obj) {
        MarketFragment.VellatiaDialog.PageLayoutListener pageLayoutListener = this.listener;
        int i = this.vellatiaId;
        Boolean bool = (Boolean) obj;
        // A null result throws when unboxed. A brochure id of 0 is skipped.
        if (bool && i != 0) {
            MarketFragment.VellatiaDialog vellatiaDialog = pageLayoutListener.vellatiaDialog;
            ResultCallback vellatiaResultCallback = new VellatiaResultCallback(pageLayoutListener);
            // The detail task is created once and reused for every later load.
            if (vellatiaDialog.detailLoader == null) {
                vellatiaDialog.detailLoader = new VellatiaDetailTask(vellatiaDialog);
            }
            // Stops any earlier load still running on the same task object.
            vellatiaDialog.detailLoader.cancel(true);
            BackgroundTask detailLoader = vellatiaDialog.detailLoader;
            // compute receives the brochure id first and the callback second.
            Object[] params = {i, vellatiaResultCallback};
            // Reset here because cancel(true) just set it, and otherwise the new run's result
            // would be dropped.
            detailLoader.isCancelled = false;
            (detailLoader.asyncTask = new TaskRunner(detailLoader)).execute(params);
        }
    }

    public LayoutReadyListener(MarketFragment.VellatiaDialog.PageLayoutListener listener, int vellatiaId) {
        this.listener = listener;
        this.vellatiaId = vellatiaId;
    }
}
