/*
 * Marks a brochure as seen and refreshes the lists that show it. Its id gets "0" in the
 * "VellatiaYeni" preferences group. Then each tab, fetched from the main pager's adapter, reloads,
 * and the market tab's brochure dialog updates if one exists.
 */
package app.brochure.core;

import com.fenremex.brosurcepte.MainActivity;

import app.photo.task.ResultCallback;
import app.settings.FavoriteStore;
import app.vellatia.ui.FavoriTabFragment;
import app.vellatia.ui.HepsiTabFragment;
import app.vellatia.ui.MarketFragment;

/**
 * Gets the id of each brochure opened: it is no longer new, so the lists drop its "new" mark.
 */
public final class PageSelectionCallback implements ResultCallback<Integer> {
    public final MainActivity activity;

    public PageSelectionCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(Integer vellatiaId) {
        FavoriteStore.putGroupString("VellatiaYeni", Integer.toString(vellatiaId), "0");
        // The indices must match the adapter's order: 0 HepsiTabFragment, 1 MarketFragment and 2
        // FavoriTabFragment. Otherwise these casts throw.
        MainActivity.TabsAdapter adapter = (MainActivity.TabsAdapter) activity.viewPager.getAdapter();
        ((HepsiTabFragment) adapter.getItem(0)).refresh();
        ((FavoriTabFragment) adapter.getItem(2)).refresh();
        MarketFragment marketFragment = (MarketFragment) adapter.getItem(1);
        if (marketFragment.vellatiaDialog != null) {
            marketFragment.vellatiaDialog.refreshList();
        }
    }
}
