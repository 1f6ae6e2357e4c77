package app.vellatia.ui;

import app.photo.task.ResultCallback;

/**
 * Once loading finishes, opens the market that was selected while it was still running.
 */
public final class PendingClickCallback implements ResultCallback {
    public final MarketFragment fragment;

    @Override
    public final void accept(Object obj) {
        MarketFragment marketFragment = this.fragment;
        Boolean loaded = (Boolean) obj;
        short marketId = marketFragment.pendingMarketId;
        // Acts only when a market was queued. An id of 0 or less means nothing is pending.
        if (marketId > 0) {
            int position = marketFragment.pendingPosition;
            // Cleared before opening so the same selection is handled only once, even when loading
            // failed.
            marketFragment.pendingMarketId = 0;
            marketFragment.pendingPosition = 0;
            // A null result throws when unboxed.
            if (loaded) {
                marketFragment.showMarketBrosurs(marketId, position);
            }
        }
    }

    public PendingClickCallback(MarketFragment marketFragment) {
        this.fragment = marketFragment;
    }
}
