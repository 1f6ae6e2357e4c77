/*
 * Tests the markets tab. marketsTab selects tab 1 and waits for the six markets the local server
 * lists. The tests then check the rows, the toolbar search, normalizeText and filterMarkets, and a
 * notification that arrives before the markets load. They also check one market's brochure dialog,
 * with its current-only switch, paging and refresh. MainActivity's search menu item is expected to
 * be visible only while the markets tab is selected.
 */
package com.fenremex.brosurcepte;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.brochure.ui.BrochureModels.Brochure;
import app.brochure.ui.BrochureModels.Market;
import app.vellatia.ui.MarketFragment;

/** Markets (MarketFragment): the list, the toolbar search, and a market's brochures dialog. */
@RunWith(RobolectricTestRunner.class)
public class MarketTabTest {
    @Before
    public void noMainAlive() {
        MainActivity.instance = null;
    }

    static MarketFragment marketsTab(MainActivity main) {
        // Selecting tab 1 is also what makes the search item visible, which the first test checks
        // right after this returns.
        main.viewPager.setCurrentItem(1);
        MarketFragment tab = (MarketFragment) ((MainActivity.TabsAdapter) main.viewPager.getAdapter()).getItem(1);
        AppHost.waitUntil(() -> tab.getMarketAdapter().getItemCount() == 6);
        return tab;
    }

    static List<String> names(MarketFragment tab) {
        List<String> out = new ArrayList<>();
        // Reads the adapter's items, so the names follow the active filter rather than the full
        // market list.
        for (Market m : tab.getMarketAdapter().items) {
            out.add(m.name);
        }
        return out;
    }

    @Test
    public void marketListSearchesOnItsTabAndRefreshes() {
        MainActivity main = AppHost.launch(null);
        AppHost.waitUntil(() -> main.searchMenuItem != null);
        assertFalse(main.searchMenuItem.isVisible());
        MarketFragment tab = marketsTab(main);
        assertTrue(main.searchMenuItem.isVisible());
        assertEquals(asList("Çınar Market", "Gül'ün \"Taze\" Pazarı", "Ilgaz & Uğur Şarküteri", "Öz-Bereket A.Ş.",
                "Şahin Gıda", "Yıldız Hipermarket"), names(tab));
        // Row 1 gives exactly the name and the brochure-count line; texts skips hidden and empty
        // TextViews.
        View row = AppHost.row(tab.marketList, 1);
        assertEquals(asList("Gül'ün \"Taze\" Pazarı", "1 tanesi yayında 2 broşürü var"), AppHost.texts(row));
        AppHost.waitUntil(() -> AppHost.showsLoadedImage(row.findViewById(R.id.market_item_thumbImage)));
        main.searchMenuItem.expandActionView();
        // setQuery with submit true applies the filter; the lower-case "şahin" still matches
        // "Şahin Gıda".
        main.searchView.setQuery("şahin", true);
        AppHost.waitUntil(() -> names(tab).equals(asList("Şahin Gıda")));
        // Collapsing the search view brings back all six markets.
        main.searchMenuItem.collapseActionView();
        AppHost.waitUntil(() -> tab.getMarketAdapter().getItemCount() == 6);
        // A refresh is detected by tab.markets being replaced, so the old list object is kept for
        // an identity comparison.
        List<Market> before = tab.markets;
        AppHost.pullToRefresh(tab.refreshLayout);
        AppHost.waitUntil(() -> tab.markets != before && !tab.refreshLayout.isRefreshing());
        main.viewPager.setCurrentItem(0);
        assertFalse(main.searchMenuItem.isVisible());
    }

    @Test
    public void searchFoldsTurkishLettersAndPunctuationAndKeepsWordOrder() {
        MarketFragment tab = marketsTab(AppHost.launch(null));
        // normalizeText lower-cases, folds Turkish letters to ASCII, and drops '-', '.', quotes
        // and apostrophes. It also removes '&' but keeps both spaces around it, giving "ilgaz
        // ugur".
        assertEquals("ozbereket as", tab.normalizeText("Öz-Bereket A.Ş."));
        assertEquals("gulun taze pazari", tab.normalizeText("Gül'ün \"Taze\" Pazarı"));
        assertEquals("ilgaz  ugur sarkuteri", tab.normalizeText("ILGAZ & UĞUR ŞARKÜTERİ"));
        // Each query word must occur within the normalized name, in the query's order. "oz" and
        // "bereket" both occur in "ozbereket" and "market" occurs inside "hipermarket", but "gida
        // şahin" reverses the name's word order and matches nothing; an empty query lists all six.
        tab.filterMarkets("OZ BEREKET");
        assertEquals(asList("Öz-Bereket A.Ş."), names(tab));
        tab.filterMarkets("market");
        assertEquals(asList("Çınar Market", "Yıldız Hipermarket"), names(tab));
        tab.filterMarkets("gıda şahin");
        assertEquals(asList(), names(tab));
        tab.filterMarkets("");
        assertEquals(6, names(tab).size());
    }

    @Test
    public void notificationWhileMarketsLoadOpensTheMarketOnceLoaded() {
        MainActivity main = AppHost.launch(null);
        main.viewPager.setCurrentItem(1);
        MarketFragment tab = (MarketFragment) ((MainActivity.TabsAdapter) main.viewPager.getAdapter()).getItem(1);
        // ready is awaited so the fragment exists. The market is then requested while the list may
        // still be loading, and the dialog is expected once the markets arrive.
        AppHost.waitUntil(() -> tab.ready);
        tab.showMarketBrosurs((short) 1, 0);
        AppHost.waitUntil(() -> tab.markets != null);
        assertEquals("Şahin Gıda", tab.vellatiaDialog.market.name);
    }

    static MarketFragment.VellatiaDialog openSahinGida(MarketFragment tab) {
        // Row 4 is the fifth name in the list above; clicking it opens that market's dialog.
        AppHost.row(tab.marketList, 4).performClick();
        MarketFragment.VellatiaDialog dialog = tab.vellatiaDialog;
        // The dialog list has no ad row: six rows are six brochures.
        AppHost.waitUntil(() -> dialog.getAdapter().getItemCount() == 6 && !dialog.loading);
        return dialog;
    }

    @Test
    public void marketDialogListsSwitchesAndOpensBrochure() {
        MainActivity main = AppHost.launch(null);
        MarketFragment.VellatiaDialog dialog = openSahinGida(marketsTab(main));
        Dialog shown = dialog.dialog;
        assertTrue(shown.isShowing());
        assertEquals("Şahin Gıda", ((TextView) shown.findViewById(R.id.activityMain_marketVellatiaDialog_titleView)).getText().toString());
        // Current ones first (view type 2); switched off, the expired 1124 is listed too (view type 0).
        assertEquals(asList(1126, 1122, 1119, 1116, 1113, 1110), AppHost.ids(dialog.getAdapter().items));
        ((SwitchCompat) shown.findViewById(R.id.activityMain_marketVellatiaDialog_isCurrentSwitch)).setChecked(false);
        // Switching off reloads the list; the count stays six, but the expired 1124 now sits at
        // index 1.
        AppHost.waitUntil(() -> dialog.getAdapter().getItemCount() == 6 && !dialog.loading);
        assertEquals(asList(1126, 1124, 1122, 1119, 1116, 1113), AppHost.ids(dialog.getAdapter().items));
        // Row 1 is 1124, so the started viewer must carry that brochure.
        AppHost.row(dialog.vellatiaList, 1).performClick();
        Intent viewer = shadowOf(main).getNextStartedActivity();
        assertEquals(VellatiaActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(1124, ((Brochure) viewer.getSerializableExtra("VellatiaItem")).id);
    }

    @Test
    public void marketDialogPagesToItsEndAndRefreshesFromTheTop() {
        MarketFragment.VellatiaDialog dialog = openSahinGida(marketsTab(AppHost.launch(null)));
        // Scrolling far past the end asks for the next page; three more brochures make nine, after
        // which noMoreItems must be set.
        dialog.vellatiaList.scrollBy(0, 100000);
        AppHost.waitUntil(() -> dialog.getAdapter().getItemCount() == 9 && !dialog.loading);
        assertTrue(dialog.noMoreItems);
        // Once noMoreItems is set, a non-refresh load starts nothing, so loading stays false.
        dialog.loadPage(false, null);
        assertFalse(dialog.loading);
        // Dropping the two top rows leaves 1119 first; the refresh must put 1126 and 1122 back
        // above it and keep the other seven in order.
        dialog.getAdapter().items.subList(0, 2).clear();
        AppHost.pullToRefresh(dialog.refreshLayout);
        AppHost.waitUntil(() -> !dialog.refreshLayout.isRefreshing());
        assertEquals(asList(1126, 1122, 1119, 1116, 1113, 1110, 1108, 1106, 1101), AppHost.ids(dialog.getAdapter().items));
    }
}
