package app.vellatia.ui;

import app.photo.task.ResultCallback;

public final class RefreshCallback implements ResultCallback {
    public final MarketFragment.VellatiaDialog dialog;

    public RefreshCallback(MarketFragment.VellatiaDialog vellatiaDialog) {
        this.dialog = vellatiaDialog;
    }

    @Override
    public final void accept(Object obj) {
        MarketFragment.VellatiaDialog vellatiaDialog = this.dialog;
        // Turns back on the swipe that was disabled when the refresh started, and stops the
        // spinner.
        vellatiaDialog.refreshLayout.setEnabled(true);
        vellatiaDialog.refreshLayout.setRefreshing(false);
    }
}
