/*
 * Completion callback for a dialog refresh. Whatever the result, it re-enables swipe-to-refresh
 * and hides the spinner that VellatiaDialogSwipeListener turned on.
 */
package app.vellatia.ui;

import app.photo.task.ResultCallback;

public final class RefreshCallback implements ResultCallback {
    public final MarketFragment.VellatiaDialog dialog;

    public RefreshCallback(MarketFragment.VellatiaDialog vellatiaDialog) {
        this.dialog = vellatiaDialog;
    }

    @Override
    public final void accept(Object result) {
        dialog.refreshLayout.setEnabled(true);
        dialog.refreshLayout.setRefreshing(false);
    }
}
