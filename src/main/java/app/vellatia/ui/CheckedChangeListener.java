/*
 * Switch handler that restarts the dialog's list. A checked switch sets pageSize to 2 and an
 * unchecked one sets it to 0; the adapter is then emptied and redrawn, and a new load is requested
 * with loadPage(false, null).
 */
package app.vellatia.ui;

import android.widget.CompoundButton;

public final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final MarketFragment.VellatiaDialog dialog;

    public CheckedChangeListener(MarketFragment.VellatiaDialog vellatiaDialog) {
        this.dialog = vellatiaDialog;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        dialog.pageSize = isChecked ? 2 : 0;
        dialog.noMoreItems = false;
        dialog.getAdapter().items.clear();
        dialog.refreshList();
        dialog.loadPage(false, null);
    }
}
