/*
 * Saves the viewer switch's checked state for the open brochure's market in FavoriteStore. Both
 * the favourite list membership and the market's notification flag are set to that same value.
 */
package app.brochure;

import android.view.View;

import com.fenremex.brosurcepte.VellatiaActivity;

import app.settings.FavoriteStore;

/**
 * The viewer's menu switch adds the brochure's market to the favourites or removes it.
 */
public final class FavoriteSwitchClickListener implements View.OnClickListener {
    public final VellatiaActivity activity;

    public FavoriteSwitchClickListener(VellatiaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        short marketId = activity.vellatiaItem.marketId;
        boolean isChecked = activity.favoriteSwitch.isChecked();
        // The id is removed before it is added again, so it never appears twice in the list, and a
        // re-added market moves to the end.
        FavoriteStore.setFavoriteMarket(marketId, isChecked);
        FavoriteStore.setMarketNotifications(marketId, isChecked);
    }
}
