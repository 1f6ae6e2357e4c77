package app.brochure.core;

import app.vellatia.ui.MarketFragment;

/**
 * Filters the market list by the query last set on the fragment.
 */
public final class MarketSearchRunnable implements Runnable {
    public final MarketFragment fragment;

    public MarketSearchRunnable(MarketFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.filterMarkets(fragment.searchQuery);
    }
}
