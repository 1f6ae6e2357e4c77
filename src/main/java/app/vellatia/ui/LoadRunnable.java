/*
 * Runnable that tells the dialog's adapter its whole data set changed, so the list redraws when it
 * runs.
 */
package app.vellatia.ui;

public final class LoadRunnable implements Runnable {
    public final MarketFragment.VellatiaDialog dialog;

    public LoadRunnable(MarketFragment.VellatiaDialog vellatiaDialog) {
        this.dialog = vellatiaDialog;
    }

    @Override
    public final void run() {
        this.dialog.getAdapter().notifyDataSetChanged();
    }
}
