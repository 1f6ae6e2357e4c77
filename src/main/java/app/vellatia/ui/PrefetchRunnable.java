/*
 * Runnable that notifies the market adapter that its whole data set changed, forcing a full
 * redraw.
 */
package app.vellatia.ui;

public final class PrefetchRunnable implements Runnable {
    public final MarketFragment fragment;

    public PrefetchRunnable(MarketFragment marketFragment) {
        this.fragment = marketFragment;
    }

    @Override
    public final void run() {
        this.fragment.getMarketAdapter().notifyDataSetChanged();
    }
}
