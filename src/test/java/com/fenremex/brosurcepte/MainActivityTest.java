/*
 * Tests MainActivity under Robolectric, built either through AppHost.launch (splash, then main) or
 * directly with main(intent). setUp clears MainActivity.instance and starts the local brochure
 * server. It also keeps the default shared preferences, where the tests set the start tab and the
 * 'SonrakiYorumTarihi' date that decides whether the rating dialog shows. Notification extras
 * given to the splash are expected to open a market's dialog on the markets tab, and for a
 * brochure to start the viewer as well.
 */
package com.fenremex.brosurcepte;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import app.brochure.ui.BrochureModels.Brochure;
import app.brochure.ui.BrochureService;
import app.vellatia.ui.HepsiTabFragment;
import app.vellatia.ui.MarketFragment;

/** The main screen: start, open from a notification, Back, the rating prompt. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    SharedPreferences prefs;

    @Before
    public void setUp() {
        MainActivity.instance = null;
        AppHost.startServer();
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    static MainActivity main(Intent intent) {
        // Robolectric's setup() drives the activity through create, start and resume, so the tabs
        // exist and the rating check has run when this returns.
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    static Object tab(MainActivity main, int position) {
        return ((MainActivity.TabsAdapter) main.viewPager.getAdapter()).getItem(position);
    }

    @Test
    public void splashCleansUpAndStartsMainWithThreeTabsLoadingTheFirst() throws Exception {
        // A file in the cache directory with a shared-image name; the splash is expected to delete
        // it, and the test waits until the file is gone.
        File shared = new File(BrochureService.cacheDir, "share_image_1.jpg");
        assertTrue(shared.createNewFile());
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // The splash starts MainActivity on a delay; idling the main looper for 500 ms lets that
        // delayed start run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.get().isFinishing());
        AppHost.waitUntil(() -> !shared.exists());
        MainActivity main = main(next);
        assertEquals("Vellatia Cepte", main.getSupportActionBar().getTitle());
        TabLayout tabs = main.findViewById(R.id.mainActivity_tabLayout);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(tabs.getTabAt(i).getText().toString());
        }
        assertEquals(asList("Tümü", "Marketler", "Favoriler"), titles);
        assertEquals(0, main.viewPager.getCurrentItem());
        AppHost.waitUntil(() -> ((HepsiTabFragment) tab(main, 0)).getAdapter().getItemCount() > 0);

        // commit() writes synchronously, so the next MainActivity already sees the flag and opens
        // on tab 2.
        prefs.edit().putBoolean("locateFirstPageToFavorites", true).commit();
        assertEquals(2, main(null).viewPager.getCurrentItem());
    }

    static AlertDialog marketDialog(MainActivity main, String name) {
        // The dialog field is only set once the markets tab has opened a market, so the test waits
        // for it before reading it.
        AppHost.waitUntil(() -> ((MarketFragment) tab(main, 1)).vellatiaDialog != null);
        AlertDialog dialog = (AlertDialog) ((MarketFragment) tab(main, 1)).vellatiaDialog.dialog;
        assertTrue(dialog.isShowing());
        assertEquals(name, ((TextView) dialog.findViewById(R.id.activityMain_marketVellatiaDialog_titleView)).getText().toString());
        // Opening a market's dialog also switches the pager to the markets tab.
        assertEquals(1, main.viewPager.getCurrentItem());
        return dialog;
    }

    @Test
    public void brochureNotificationOpensItsMarketThenTheBrochure() {
        // Notification extras are strings, 'true' included; market 1 is expected to be the market
        // whose dialog title is checked next.
        MainActivity main = AppHost.launch(new Intent()
                .putExtra("ShowVellatiaPage", "true").putExtra("ID", "1122").putExtra("MARKET_ID", "1"));
        marketDialog(main, "Şahin Gıda");
        // The viewer is started after the dialog, so the test waits until a started intent is
        // queued and only then takes it.
        AppHost.waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent viewer = shadowOf(main).getNextStartedActivity();
        assertEquals(VellatiaActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(1122, ((Brochure) viewer.getSerializableExtra("VellatiaItem")).id);
    }

    @Test
    public void splashHandsMarketNotificationToLiveMain() {
        MainActivity main = AppHost.launch(null);
        // A splash started while a MainActivity is alive is expected to finish at once and pass
        // the market extra to that activity.
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent().putExtra("ShowMarketPage", "true").putExtra("ID", "4")).setup();
        assertTrue(splash.get().isFinishing());
        marketDialog(main, "Yıldız Hipermarket");
        MarketFragment.VellatiaDialog dialog = ((MarketFragment) tab(main, 1)).vellatiaDialog;
        AppHost.waitUntil(() -> dialog.getAdapter().getItemCount() > 0 && !dialog.loading);
        // Neither activity has started another one, so the live main handled the extra itself.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }

    @Test
    public void backScrollsUpLeavesMarketsThenAsksAndCloses() {
        MainActivity main = AppHost.launch(null);
        HepsiTabFragment all = (HepsiTabFragment) tab(main, 0);
        AppHost.waitUntil(() -> all.getAdapter().getItemCount() == 7);
        // Scrolling to row 5 moves the first visible row off 0, which the first Back press must
        // undo.
        all.recyclerView.scrollToPosition(5);
        AppHost.waitUntil(() -> all.getLinearLayoutManager().findFirstVisibleItemPosition() > 0);
        // On the list tab, with the list scrolled down, Back only scrolls it to the top.
        main.onBackPressed();
        AppHost.waitUntil(() -> all.getLinearLayoutManager().findFirstVisibleItemPosition() == 0);
        main.viewPager.setCurrentItem(1);
        // On the markets tab, Back returns to tab 0 and shows no toast.
        main.onBackPressed();
        assertEquals(0, main.viewPager.getCurrentItem());
        assertNull(ShadowToast.getLatestToast());

        main.onBackPressed();
        assertEquals("Çıkmak için tekrar geri tuşuna basın", ShadowToast.getTextOfLatestToast());
        // After 1600 ms of looper time, one more press does not finish the activity, so the first
        // press no longer counts; only a second press right after it finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void recreatedMainUsesTheTabsItShows() {
        // recreate() destroys and rebuilds the activity. The rebuilt activity must load the first
        // tab and handle Back through the fragments it shows.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.recreate().get();
        HepsiTabFragment all = (HepsiTabFragment) tab(main, 0);
        AppHost.waitUntil(() -> all.getAdapter().getItemCount() == 7);
        main.onBackPressed();
        assertEquals("Çıkmak için tekrar geri tuşuna basın", ShadowToast.getTextOfLatestToast());
    }

    String storedDate() {
        // The stored date is an ISO string, in the form LocalDate.toString() gives, and the tests
        // compare it with that form.
        return prefs.getString("SonrakiYorumTarihi", null);
    }

    static AlertDialog ratingDialog() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Checking the title makes sure the latest alert dialog is the rating prompt.
        assertEquals("Beğeni ve yorum", shadowOf(dialog).getTitle().toString());
        return dialog;
    }

    @Test
    public void ratingPromptOpensStoreAndIsNotAskedAgain() {
        // A stored date two days in the past makes the prompt show at launch.
        prefs.edit().putString("SonrakiYorumTarihi", LocalDate.now().minusDays(2).toString()).commit();
        MainActivity main = AppHost.launch(null);
        ratingDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=com.fenremex.brosurcepte", shadowOf(main).getNextStartedActivity().getDataString());
        // The positive button opens the store page for the app's package and moves the next prompt
        // date 20 years ahead.
        assertEquals(LocalDate.now().plusYears(20).toString(), storedDate());
    }

    @Test
    public void ratingPromptWaitsTwoDaysAndCancelRestartsThemToday() {
        main(null);
        // With no stored date, the first start stores today's date.
        assertEquals(LocalDate.now().toString(), storedDate());
        prefs.edit().putString("SonrakiYorumTarihi", LocalDate.now().minusDays(1).toString()).commit();
        main(null);
        // A date only one day past does not bring up the dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        prefs.edit().putString("SonrakiYorumTarihi", LocalDate.now().minusDays(5).toString()).commit();
        main(null);
        // The negative button sets the date back to today, so the wait starts over.
        ratingDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LocalDate.now().toString(), storedDate());
    }
}
