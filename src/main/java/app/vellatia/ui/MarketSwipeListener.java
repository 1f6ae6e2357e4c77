package app.vellatia.ui;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public final class MarketSwipeListener implements SwipeRefreshLayout.OnRefreshListener {
    public final MarketFragment fragment;

    public MarketSwipeListener(MarketFragment marketFragment) {
        this.fragment = marketFragment;
    }

    @Override
    public final void onRefresh() {
        MarketFragment marketFragment = this.fragment;
        // Disabled so a second swipe cannot start another load while this one runs.
        marketFragment.refreshLayout.setEnabled(false);
        // The first argument is true only when the adapter already holds items.
        marketFragment.loadMarkets(marketFragment.getMarketAdapter().getItemCount() > 0, new MarketRefreshListener(marketFragment));
    }
}
