/*
 * Pull-to-refresh handler for the dialog list. It disables further swipes, then calls loadPage
 * with whether the adapter already has items and a RefreshCallback that undoes the disabling.
 */
package app.vellatia.ui;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public final class VellatiaDialogSwipeListener implements SwipeRefreshLayout.OnRefreshListener {
    public final MarketFragment.VellatiaDialog dialog;

    public VellatiaDialogSwipeListener(MarketFragment.VellatiaDialog vellatiaDialog) {
        this.dialog = vellatiaDialog;
    }

    @Override
    public final void onRefresh() {
        dialog.refreshLayout.setEnabled(false);
        dialog.loadPage(dialog.getAdapter().getItemCount() > 0, new RefreshCallback(dialog));
    }
}
