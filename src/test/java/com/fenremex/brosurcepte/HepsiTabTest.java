/*
 * Tests the all-brochures tab. loaded() launches the app through AppHost and waits for the first
 * page to be in and the load to be over. The tests then check the cards, paging to the end,
 * refresh, and recovery from a failed first load. The tests read the fragment's loading flag,
 * reachedEnd and lock directly. They also call loadPage directly to check how it behaves at the
 * end of the list or while another load runs.
 */
package com.fenremex.brosurcepte;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.vellatia.ui.HepsiTabFragment;

/** All brochures (HepsiTabFragment): cards, the ad row, paging, refresh and a failed load. */
@RunWith(RobolectricTestRunner.class)
public class HepsiTabTest {
    /**
     * The ad row's id as AppHost.ids reports it: Integer.MIN_VALUE + 1, that is -2147483648 + 1.
     */
    static final int AD = -2147483647;

    @Before
    public void noMainAlive() {
        MainActivity.instance = null;
    }

    static HepsiTabFragment firstTab(MainActivity main) {
        return (HepsiTabFragment) ((MainActivity.TabsAdapter) main.viewPager.getAdapter()).getItem(0);
    }

    static HepsiTabFragment loaded() {
        HepsiTabFragment tab = firstTab(AppHost.launch(null));
        // Seven rows are six brochures plus the ad row; also requiring !loading means the load has
        // finished, not just filled the adapter.
        AppHost.waitUntil(() -> tab.getAdapter().getItemCount() == 7 && !tab.loading);
        return tab;
    }

    @Test
    public void firstPageShowsCardsAndAdRow() {
        HepsiTabFragment tab = loaded();
        // Newest first, the ad row at index 3 of a page of 6.
        assertEquals(asList(1128, 1126, 1125, AD, 1122, 1121, 1120), AppHost.ids(tab.getAdapter().items));
        // AppHost.row lays the list out 50000 px tall, so rows 3 and 4 below are bound as well.
        View first = AppHost.row(tab.recyclerView, 0);
        List<String> card = AppHost.texts(first);
        assertEquals(asList("Öz-Bereket A.Ş.", "YENİ", "Kasa Önü Fırsatları"), card.subList(0, 3));
        // The validity line starts with dates that change, so only its suffix is checked; passing
        // the text as the message shows it on failure.
        assertTrue(card.get(3), card.get(3).endsWith(" arası geçerli"));
        assertEquals(asList("Tek sayfa", "Bugün son"), card.subList(4, 6));
        assertEquals("3 sayfa", ((TextView) AppHost.row(tab.recyclerView, 4).findViewById(R.id.vellatia_item_vellatiaSayfa)).getText().toString());
        View ad = AppHost.row(tab.recyclerView, 3);
        assertEquals(View.VISIBLE, ad.findViewById(R.id.vellatia_item_view_adView).getVisibility());
        assertEquals(View.GONE, ad.findViewById(R.id.vellatia_item_view_loaded).getVisibility());
        // Images load in the background; showsLoadedImage tells a fetched drawable (resource id
        // -1) from a placeholder resource.
        AppHost.waitUntil(() -> AppHost.showsLoadedImage(first.findViewById(R.id.vellatia_item_vellatiaResim)));
    }

    @Test
    public void scrollingLoadsPagesUntilAShorterOne() {
        HepsiTabFragment tab = loaded();
        // Each pass scrolls to the last row to load the next page. 7 -> 14 -> 21 each add six
        // brochures and an ad row, and 21 -> 22 adds one brochure without one.
        for (int size : new int[] {14, 21, 22}) {
            tab.recyclerView.scrollToPosition(tab.getAdapter().getItemCount() - 1);
            AppHost.waitUntil(() -> tab.getAdapter().getItemCount() == size && !tab.loading);
        }
        // Full pages get their ad row at index 3; the last page, of one brochure, gets none.
        assertEquals(asList(1128, 1126, 1125, AD, 1122, 1121, 1120, 1117, 1116, 1113, AD, 1112, 1111, 1109,
                1108, 1107, 1106, AD, 1105, 1103, 1102, 1101), AppHost.ids(tab.getAdapter().items));
        assertTrue(tab.reachedEnd);
        // With reachedEnd set, a non-refresh load is expected to return without starting, so
        // loading stays false.
        tab.loadPage(false, null);
        assertFalse(tab.loading);
    }

    @Test
    public void refreshPutsNewerBrochuresAbove() {
        HepsiTabFragment tab = loaded();
        // As if 1121..1128 were published after the list was loaded: five newer than 1120.
        tab.getAdapter().items.subList(0, 6).clear();
        AppHost.pullToRefresh(tab.swipeRefreshLayout);
        AppHost.waitUntil(() -> !tab.swipeRefreshLayout.isRefreshing());
        assertEquals(asList(1128, 1126, 1125, AD, 1122, 1121, 1120), AppHost.ids(tab.getAdapter().items));
        assertTrue(tab.swipeRefreshLayout.isEnabled());
        // A refresh while another load runs loads nothing, but stops its spinner and holds no lock.
        tab.loadPage(true, null);
        AppHost.pullToRefresh(tab.swipeRefreshLayout);
        assertFalse(tab.swipeRefreshLayout.isRefreshing());
        assertFalse(((ReentrantLock) tab.lock).isLocked());
        // Lets the started load finish before the test ends.
        AppHost.waitUntil(() -> !tab.loading);
    }

    @Test
    public void failedLoadShowsToastAndRefreshLoadsAgain() throws Exception {
        // The port of a socket bound and closed again has no server on it, which the test expects
        // to make the first load fail; finally puts the old value back.
        String port = System.getProperty("http.proxyPort");
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        HepsiTabFragment tab;
        try {
            tab = firstTab(AppHost.launch(null));
            AppHost.waitUntil(() -> ShadowToast.getLatestToast() != null);
        } finally {
            System.setProperty("http.proxyPort", port);
        }
        assertEquals("Broşür listesi yüklenirken sorun oluştu!", ShadowToast.getTextOfLatestToast());
        // After the failure the adapter is empty, with not even the ad row.
        assertEquals(0, tab.getAdapter().getItemCount());
        AppHost.pullToRefresh(tab.swipeRefreshLayout);
        // With the port restored, a pull loads the whole first page of seven rows.
        AppHost.waitUntil(() -> tab.getAdapter().getItemCount() == 7);
    }
}
