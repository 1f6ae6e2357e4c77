/*
 * Click handler for a market row. It looks up the row's Market by adapter position and, for a
 * non-negative id, builds a new VellatiaDialog on the fragment and shows it for that market.
 */
package app.vellatia.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.brochure.ui.BrochureModels.Market;

public final class ItemClickListener implements View.OnClickListener {
    public final MarketFragment.MarketAdapter.MarketViewHolder viewHolder;

    @Override
    public final void onClick(View view) {
        int position = viewHolder.getAdapterPosition();
        // NO_POSITION cannot index items, so such clicks are ignored.
        if (position != RecyclerView.NO_POSITION) {
            Market market = viewHolder.marketAdapter.items.get(position);
            // Rows with negative ids do not open a dialog.
            if (market.id >= 0) {
                MarketFragment marketFragment = viewHolder.marketAdapter.marketFragment;
                // A fresh dialog replaces any earlier one stored on the fragment, and showDialog
                // is then called on that stored field.
                marketFragment.vellatiaDialog = marketFragment.new VellatiaDialog(marketFragment.getActivity());
                viewHolder.marketAdapter.marketFragment.vellatiaDialog.showDialog(market, 0);
            }
        }
    }

    public ItemClickListener(MarketFragment.MarketAdapter.MarketViewHolder viewHolder) {
        this.viewHolder = viewHolder;
    }
}
