/*
 * Favorite switch handler. The market id comes from the view's tag, and the checked state is
 * stored both as the favorite flag and as the notification setting. The fragment's cached
 * favoriteIds is then reloaded from FavoriteStore.
 */
package app.vellatia.ui;

import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import app.settings.FavoriteStore;

public final class SwitchClickListener implements View.OnClickListener {
    public final MarketFragment.MarketAdapter.MarketViewHolder viewHolder;

    @Override
    public final void onClick(View view) {
        // The clicked view must be a SwitchCompat whose tag holds a Short, or these casts throw.
        short shortValue = (Short) view.getTag();
        boolean isChecked = ((SwitchCompat) view).isChecked();
        FavoriteStore.setFavoriteMarket(shortValue, isChecked);
        FavoriteStore.setMarketNotifications(shortValue, isChecked);
        viewHolder.marketAdapter.marketFragment.favoriteIds = FavoriteStore.getFavoriteMarketIds();
    }

    public SwitchClickListener(MarketFragment.MarketAdapter.MarketViewHolder viewHolder) {
        this.viewHolder = viewHolder;
    }
}
