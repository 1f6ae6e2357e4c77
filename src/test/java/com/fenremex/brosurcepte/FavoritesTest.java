/*
 * Tests favourite markets under Robolectric. Each test either starts the app through
 * AppHost.launch or writes FavoriteStore directly. It then drives a market row's switch, the
 * favourites tab or the viewer's menu switch, and checks both FavoriteStore's id list and the
 * brochures the favourites tab lists. All waiting goes through AppHost.waitUntil, which runs the
 * main looper, so the loads the fragments start can finish. A favourite stored before launch is
 * expected to be in effect when the favourites tab loads, so the store outlives the calls that
 * write it.
 */
package com.fenremex.brosurcepte;

import static com.fenremex.brosurcepte.AppHost.waitUntil;
import static org.junit.Assert.*;

import androidx.preference.PreferenceManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.brochure.ui.BrochureModels.Brochure;
import app.settings.FavoriteStore;
import app.vellatia.ui.FavoriTabFragment;
import app.vellatia.ui.MarketFragment;

/** Favourite markets, from the market rows and the viewer's menu, and the favourites tab. */
@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {
    /**
     * Reads the fragment at a pager position from MainActivity's TabsAdapter; the tests below cast
     * position 1 to MarketFragment and position 2 to FavoriTabFragment.
     */
    static Object tab(MainActivity main, int i) {
        return ((MainActivity.TabsAdapter) main.viewPager.getAdapter()).getItem(i);
    }

    /**
     * Builds the expected value for getFavoriteMarketIds(); assertEquals compares lists element by
     * element, so the argument order is part of every check.
     */
    static List<Short> ids(Short... ids) {
        return Arrays.asList(ids);
    }

    /** Brochure ids in the list, the ad row as 0. */
    static List<Integer> listed(FavoriTabFragment fav) {
        List<Integer> out = new ArrayList<>();
        for (Object b : fav.getAdapter().items) {
            // Any negative id becomes 0, so expected lists write the ad row as 0 without its exact
            // id; e.g. 1126, 1122, 1119, 0, 1116 puts the ad row at index 3.
            out.add(((Brochure) b).id < 0 ? 0 : ((Brochure) b).id);
        }
        return out;
    }

    @Test
    public void marketSwitchAddsMarketWhoseBrochuresTheFavouritesTabLists() {
        MainActivity main = AppHost.launch(null);
        MarketFragment markets = (MarketFragment) tab(main, 1);
        main.viewPager.setCurrentItem(1);
        waitUntil(() -> markets.getMarketAdapter().getItemCount() == 6);
        // Market 6 is looked up by id rather than by a fixed row; the loop relies on it being
        // among the six rows awaited above.
        int row = 0;
        while (markets.getMarketAdapter().getItem(row).id != 6) {
            row++;
        }
        int at = row;
        markets.marketList.scrollToPosition(at);
        // findViewHolderForAdapterPosition gives null until the scrolled-to row is laid out, which
        // needs the looper to run.
        waitUntil(() -> markets.marketList.findViewHolderForAdapterPosition(at) != null);
        MarketFragment.MarketAdapter.MarketViewHolder holder =
                (MarketFragment.MarketAdapter.MarketViewHolder) markets.marketList.findViewHolderForAdapterPosition(at);
        assertFalse(holder.favoriteSwitch.isChecked());
        // One click stores market 6 straight away, because the next assertion runs with no looper
        // idle in between.
        holder.favoriteSwitch.performClick();
        assertEquals(ids((short) 6), FavoriteStore.getFavoriteMarketIds());
        FavoriTabFragment fav = (FavoriTabFragment) tab(main, 2);
        main.viewPager.setCurrentItem(2);
        waitUntil(() -> fav.getAdapter().getItemCount() > 0);
        // Only the two brochures of market 6 are expected, and no 0 appears, so this short list
        // gets no ad row.
        assertEquals(Arrays.asList(1121, 1115), listed(fav));
        holder.favoriteSwitch.performClick();
        assertEquals(ids(), FavoriteStore.getFavoriteMarketIds());
        // Leaving the tab and selecting it again makes it show the now empty favourites; an empty
        // list is expected to come with the hint toast.
        main.viewPager.setCurrentItem(0);
        main.viewPager.setCurrentItem(2);
        waitUntil(() -> fav.getAdapter().getItemCount() == 0);
        assertEquals("Market sekmesinden favorilere ekleyebilirsiniz!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void favouritesTabPagesOnScrollAndRefreshPutsNewerOnTop() throws Exception {
        FavoriteStore.setFavoriteMarket((short) 1, true);
        MainActivity main = AppHost.launch(null);
        FavoriTabFragment fav = (FavoriTabFragment) tab(main, 2);
        main.viewPager.setCurrentItem(2);
        waitUntil(() -> fav.getAdapter().getItemCount() > 0);
        // Market 1 favourited before launch gives a first page of six brochures with the ad row at
        // index 3.
        assertEquals(Arrays.asList(1126, 1122, 1119, 0, 1116, 1113, 1110), listed(fav));
        fav.recyclerView.scrollToPosition(6);
        // Scrolling to the last row loads three more brochures (7 + 3 = 10); that page is shorter
        // than six, so reachedEnd is expected to be set.
        waitUntil(() -> fav.getAdapter().getItemCount() == 10);
        assertEquals(Arrays.asList(1108, 1106, 1101), listed(fav).subList(7, 10));
        assertTrue(fav.reachedEnd);
        // As if the two newest were published after the list loaded: refresh puts them on top.
        fav.getAdapter().items.subList(0, 2).clear();
        // Calls the refresh listener via SwipeRefreshLayout's private mListener, like
        // AppHost.pullToRefresh but without first calling setRefreshing(true).
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(fav.swipeRefreshLayout)).onRefresh();
        // After the two top rows are removed, 1119 is the top row; the refresh puts 1126 and 1122
        // back above it, bringing the count back to 10.
        waitUntil(() -> fav.getAdapter().getItemCount() == 10);
        assertEquals(Arrays.asList(1126, 1122, 1119), listed(fav).subList(0, 3));
        // The layout must still be enabled after the refresh, so a later pull works.
        assertTrue(fav.swipeRefreshLayout.isEnabled());
    }

    @Test
    public void viewerMenuSwitchAddsAndRemovesTheBrochuresMarket() {
        AppHost.launch(null);
        // Market 2 is stored first, so the check below shows the viewer's switch appends market 4,
        // the market expected for brochure 1105, instead of replacing the list.
        FavoriteStore.setFavoriteMarket((short) 2, true);
        Brochure b = AppHost.brochure(1105);
        VellatiaActivity v = AppHost.viewer(b).get();
        // The viewer's switch field is null until its menu is built, so the test runs the looper
        // until it exists.
        waitUntil(() -> v.favoriteSwitch != null);
        assertFalse(v.favoriteSwitch.isChecked());
        v.favoriteSwitch.performClick();
        assertEquals(ids((short) 2, (short) 4), FavoriteStore.getFavoriteMarketIds());
        // Switching a market on also sets its 'MarketBildirim' entry to true.
        assertTrue(FavoriteStore.getGroupBoolean("MarketBildirim", "4", false));
        // A second viewer for the same brochure starts checked, so the switch state comes from the
        // store and not from the first viewer.
        VellatiaActivity again = AppHost.viewer(b).get();
        waitUntil(() -> again.favoriteSwitch != null);
        assertTrue(again.favoriteSwitch.isChecked());
        again.favoriteSwitch.performClick();
        assertEquals(ids((short) 2), FavoriteStore.getFavoriteMarketIds());
        // Reading with default true still gives false, so switching off stores an explicit false
        // rather than removing the key.
        assertFalse(FavoriteStore.getGroupBoolean("MarketBildirim", "4", true));
    }

    @Test
    public void storeGroupsAndFavouriteListRules() {
        // The group 'default' is the app's default shared preferences, so its value is seen by
        // getString and by PreferenceManager; a value put in another group is not.
        FavoriteStore.putGroupString("default", "k", "v");
        assertEquals("v", FavoriteStore.getString("k", null));
        assertEquals("v", PreferenceManager.getDefaultSharedPreferences(VellatiaCepteApp.appContext).getString("k", null));
        FavoriteStore.putGroupString("other", "k2", "v");
        assertNull(FavoriteStore.getString("k2", null));

        // A missing key gives the passed default, and the stored strings "1" and "0" read as true
        // and false.
        assertTrue(FavoriteStore.getGroupBoolean("g", "x", true));
        assertFalse(FavoriteStore.getGroupBoolean("g", "x", false));
        FavoriteStore.putGroupString("g", "x", "1");
        assertTrue(FavoriteStore.getGroupBoolean("g", "x", false));
        FavoriteStore.putGroupString("g", "x", "0");
        assertFalse(FavoriteStore.getGroupBoolean("g", "x", true));

        // The favourite list keeps insertion order. A repeated add of 5 and a removal of the
        // absent 7 change nothing, and 3 re-added after removal goes to the end.
        FavoriteStore.setFavoriteMarket((short) 3, true);
        FavoriteStore.setFavoriteMarket((short) 5, true);
        FavoriteStore.setFavoriteMarket((short) 5, true);
        assertEquals(ids((short) 3, (short) 5), FavoriteStore.getFavoriteMarketIds());
        FavoriteStore.setFavoriteMarket((short) 3, false);
        FavoriteStore.setFavoriteMarket((short) 7, false);
        assertEquals(ids((short) 5), FavoriteStore.getFavoriteMarketIds());
        FavoriteStore.setFavoriteMarket((short) 3, true);
        assertEquals(ids((short) 5, (short) 3), FavoriteStore.getFavoriteMarketIds());
    }
}
