/*
 * Consumes the market id and position that the fragment stored as pending. A positive id clears
 * both fields and is passed to showMarketBrosurs only when the result is true.
 */
package app.vellatia.ui;

import app.photo.task.ResultCallback;

/**
 * Once loading finishes, opens the market that was selected while it was still running.
 */
public final class PendingClickCallback implements ResultCallback {
    public final MarketFragment fragment;

    @Override
    public final void accept(Object result) {
        short marketId = fragment.pendingMarketId;
        if (marketId > 0) {
            int position = fragment.pendingPosition;
            // Both fields are reset even when the result is false, so a failed load discards the
            // pending selection instead of keeping it.
            fragment.pendingMarketId = 0;
            fragment.pendingPosition = 0;
            if ((Boolean) result) {
                fragment.showMarketBrosurs(marketId, position);
            }
        }
    }

    public PendingClickCallback(MarketFragment marketFragment) {
        this.fragment = marketFragment;
    }
}
