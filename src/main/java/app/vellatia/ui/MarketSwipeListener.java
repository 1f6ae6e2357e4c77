/*
 * Pull-to-refresh handler for the market list. It disables further swipes, then calls loadMarkets
 * with whether the adapter already has items and a MarketRefreshListener.
 */
package app.vellatia.ui;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public final class MarketSwipeListener implements SwipeRefreshLayout.OnRefreshListener {
    public final MarketFragment fragment;

    public MarketSwipeListener(MarketFragment marketFragment) {
        this.fragment = marketFragment;
    }

    @Override
    public final void onRefresh() {
        fragment.refreshLayout.setEnabled(false);
        fragment.loadMarkets(fragment.getMarketAdapter().getItemCount() > 0, new MarketRefreshListener(fragment));
    }
}
