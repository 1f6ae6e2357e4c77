package app.vellatia.ui;

import android.widget.CompoundButton;

public final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final MarketFragment.VellatiaDialog dialog;

    public CheckedChangeListener(MarketFragment.VellatiaDialog vellatiaDialog) {
        this.dialog = vellatiaDialog;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        MarketFragment.VellatiaDialog vellatiaDialog = this.dialog;
        // Paging is reset and the list emptied before reloading, so pages from the old mode never
        // mix with the new one.
        vellatiaDialog.pageSize = z ? 2 : 0;
        vellatiaDialog.noMoreItems = false;
        vellatiaDialog.getAdapter().items.clear();
        vellatiaDialog.refreshList();
        // false because the list was just cleared. No completion callback is needed.
        vellatiaDialog.loadPage(false, null);
    }
}
