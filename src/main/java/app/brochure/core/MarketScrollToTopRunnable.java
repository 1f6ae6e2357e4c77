package app.brochure.core;

import app.vellatia.ui.MarketFragment;

/**
 * Back on a scrolled list: glides the list to its top.
 */
public final class MarketScrollToTopRunnable implements Runnable {
    public final MarketFragment fragment;

    public MarketScrollToTopRunnable(MarketFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.marketList.smoothScrollToPosition(0);
    }
}
