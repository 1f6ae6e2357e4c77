/*
 * Hosts the three-page tab screen, switches pages, sends search text to the market page and
 * decides what the back key does. TabsAdapter builds or recovers one fragment per tab. Every page
 * selection goes through selectPage, whether it comes from the pager listener or from the first
 * resume; selectPage toggles the search item and calls loadData on that page. selectPage checks
 * searchMenuItem for null, since the options menu may not exist yet. The static instance lets
 * SplashActivity hand a fresh intent to a running screen through handleIntentExtras.
 */
package com.fenremex.brosurcepte;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.google.android.material.tabs.TabLayout;

import app.brochure.core.BaseActivity;
import app.brochure.core.FavoritesScrollToTopRunnable;
import app.brochure.core.HomeScrollToTopRunnable;
import app.brochure.core.MarketScrollToTopRunnable;
import app.brochure.core.MarketSearchRunnable;
import app.brochure.core.PageSelectionCallback;
import app.brochure.core.RateDialogNegativeListener;
import app.brochure.core.RateDialogPositiveListener;
import app.vellatia.ui.VellatiaFragment;
import app.vellatia.ui.FavoriTabFragment;
import app.vellatia.ui.HepsiTabFragment;
import app.vellatia.ui.MarketFragment;
import app.photo.task.ResultCallback;
import app.brochure.ui.AppUtils;
import app.brochure.ui.BrochureModels;
import app.settings.FavoriteStore;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class MainActivity extends BaseActivity {

    /**
     * Set in onCreate and onResume and cleared in onDestroy; SplashActivity reads it to reuse a
     * running screen instead of starting another.
     */
    public static MainActivity instance;

    /**
     * Caches one fragment per tab position, so every lookup through getItem() returns the same instance.
     */
    public class TabsAdapter extends FragmentPagerAdapter
    {
        /**
         * Its length, 3, is the page count returned by getCount, so positions run from 0 to 2.
         */
        public final int[] tabTitles = new int[] { R.string.tabTitle1, R.string.tabTitle2, R.string.tabTitle3 };
        public Context context;
        /**
         * Position-to-fragment cache that getItem fills on demand; values are Fragments stored as
         * Object and cast on return.
         */
        public HashMap<Integer, Object> fragments;
        /**
         * Kept to look up fragments that the pager added before this adapter existed, such as
         * after a recreation.
         */
        public FragmentManager fragmentManager;

        public TabsAdapter(Context context, FragmentManager fm)
        {
            super(fm);

            this.context = context;
            fragmentManager = fm;

            fragments = new HashMap<>();
        }

        @Override
        public int getCount()
        {
            return tabTitles.length;
        }

        @Override
        public CharSequence getPageTitle(int position)
        {
            return context.getResources().getString(tabTitles[position]);
        }

        @Override
        public Fragment getItem(int position) {
            // Fragments are created on first request; a position outside 0..2 stores nothing and
            // returns null. After a recreation the pager's restored fragment, under its tag, is used.
            if (!fragments.containsKey(position)) {
                // The tag follows FragmentPagerAdapter's own naming of pager id plus item id,
                // which by default equals the position, e.g. position 1 looks up
                // "android:switcher:<pager id>:1".
                Fragment restored = fragmentManager.findFragmentByTag("android:switcher:" + R.id.mainActivity_viewPager + ":" + position);
                if (restored != null)
                    fragments.put(position, restored);

                else if (position == 0)
                    fragments.put(position, new HepsiTabFragment());

                else if (position == 1)
                    fragments.put(position, new MarketFragment());

                else if (position == 2)
                    fragments.put(position, new FavoriTabFragment());
            }

            return (Fragment)fragments.get(position);
        }
    }

    /**
     * backPressedOnce marks a first back press within the last 1500 ms; resumedOnce limits the
     * first-page load and the rating check in onResume to this instance's first resume.
     */
    public boolean backPressedOnce, resumedOnce;
    public final Handler handler = new Handler();
    /**
     * Last page passed to selectPage; the search listeners check it alongside the pager's current
     * item.
     */
    public int currentPage;
    public ViewPager viewPager;
    public SearchView searchView;
    public MenuItem searchMenuItem;

    public ResultCallback<Integer> pageSelections;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.activity_main);

        TabsAdapter pagedAdapter = new TabsAdapter(this, getSupportFragmentManager());
        viewPager = findViewById(R.id.mainActivity_viewPager);
        // With three pages, a limit of 3 keeps every other page alive, so the fragments that
        // getItem returns keep their views while hidden.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(pagedAdapter);
        TabLayout tabLayout = findViewById(R.id.mainActivity_tabLayout);
        tabLayout.setupWithViewPager(viewPager);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrolled(int arg1, float arg2, int arg3) {
            }

            public void onPageScrollStateChanged(int arg1) {
            }

            public void onPageSelected(int position) {
                // Fires only when the page changes, so the initial page 0 is loaded from onResume
                // instead.
                selectPage(position);
            }
        });

        pageSelections = new PageSelectionCallback(this);

        Toolbar toolbar = findViewById(R.id.activityMain_toolbar);
        setSupportActionBar(toolbar);
        setTitle(R.string.app_name);

        boolean locateFirstPageToFavorites = FavoriteStore.getBoolean("locateFirstPageToFavorites", false);
        if (locateFirstPageToFavorites)
            viewPager.setCurrentItem(2, true);

        // Posted so the intent is handled after onCreate and the current message have finished.
        handler.post(this::handleIntentExtras);
    }

    @Override
    public void onBackPressed()
    {
        // Find visible page and scroll to top if need.
        if (viewPager.getCurrentItem() == 0) {
            // getItem returns the cached fragment, so the list examined is the one on screen.
            HepsiTabFragment fragment = (HepsiTabFragment) ((FragmentPagerAdapter) viewPager.getAdapter()).getItem(0);
            int pos = fragment.getLinearLayoutManager().findFirstVisibleItemPosition();
            // pos is the first visible list item; 0 means already at the top, and -1, when no item
            // is shown, also counts as the top.
            if (pos > 0) {
                // A list deep in, e.g. pos 37, jumps to item 10 before the posted runnable runs; a
                // list at pos 5 is left where it is.
                if (pos > 10)
                    fragment.recyclerView.scrollToPosition(10);
                handler.post(new HomeScrollToTopRunnable(fragment));
                return;
            }
        }
        else if (viewPager.getCurrentItem() == 1) {
            MarketFragment fragment = (MarketFragment) ((FragmentPagerAdapter) viewPager.getAdapter()).getItem(1);
            int pos = fragment.getLayoutManager().findFirstVisibleItemPosition();
            if (pos > 0) {
                if (pos > 10)
                    fragment.marketList.scrollToPosition(10);
                handler.post(new MarketScrollToTopRunnable(fragment));
                return;
            }
            // Unlike the other pages, the market page at its top returns to page 0 rather than
            // counting toward closing the app.
            viewPager.setCurrentItem(0);
            return;
        }
        else if (viewPager.getCurrentItem() == 2) {
            FavoriTabFragment fragment = (FavoriTabFragment) ((FragmentPagerAdapter) viewPager.getAdapter()).getItem(2);
            int pos = fragment.getLinearLayoutManager().findFirstVisibleItemPosition();
            if (pos > 0) {
                if (pos > 10)
                    fragment.recyclerView.scrollToPosition(10);
                handler.post(new FavoritesScrollToTopRunnable(fragment));
                return;
            }
        }

        // Reached on page 0 or 2 when the list is already at the top: a second press within 1500
        // ms closes the app, while the first shows a toast and sets the flag.
        if (backPressedOnce)
            AppCloser.closeApp();
        else {
            backPressedOnce = true;
            AppUtils.showToast(VellatiaCepteApp.appContext.getString(R.string.back_press_twice_to_close), 0);
            // Clears the flag after 1500 ms, so two presses further apart only show the toast
            // again.
            handler.postDelayed(() -> backPressedOnce = false, 1500);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_activity, menu);
        searchMenuItem = menu.findItem(R.id.activityMain_menu_search);
        searchView = (SearchView) searchMenuItem.getActionView();
        // The keyboard shows a Done action, and pressing it submits the query to the listener
        // below.
        searchView.setImeOptions(EditorInfo.IME_ACTION_DONE);

        SearchView.SearchAutoComplete sas = searchView.findViewById(R.id.search_src_text);
        try
        {
            // Set the search text size and let the cursor take the text color
            sas.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.textSizePlus3));
            // Reading a private TextView field by reflection can fail; the catch only prints the
            // error, and the text size set just before stays applied.
            Field field = TextView.class.getDeclaredField("mCursorDrawableRes");
            field.setAccessible(true);
            field.set(sas,0);
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // The market page is the only search target, and either check being 1 is enough to
                // accept the query.
                if (viewPager.getCurrentItem() == 1 || currentPage == 1) {
                    MarketFragment marketFragment = (MarketFragment) ((FragmentPagerAdapter) viewPager.getAdapter()).getItem(1);
                    marketFragment.setSearchQuery(query);
                    handler.post(new MarketSearchRunnable(marketFragment));
                }
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Typing does nothing; the list changes only on submit or on collapse.
                return true;
            }
        });

        searchMenuItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem menuItem) {
                // Returning true lets the search view expand.
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem menuItem) {
                // Closing the search on the market page stores an empty query and reruns the
                // market search.
                if (viewPager.getCurrentItem() == 1 || currentPage == 1) {
                    MarketFragment marketFragment = (MarketFragment) ((FragmentPagerAdapter) viewPager.getAdapter()).getItem(1);
                    marketFragment.setSearchQuery("");
                    handler.post(new MarketSearchRunnable(marketFragment));
                }
                return true;
            }
        });

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        if (id == R.id.activityMain_menu_settings)
        {
            // Settings opens only when searchView.isIconified() is true. Otherwise the item is reported as not
            // handled.
            if (!searchView.isIconified())
                return false;

            startActivity(new Intent(this, SettingsActivity.class));
        }
        // Other items, and settings once its activity has started, fall through to the base
        // handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        instance = this;

        // The pager listener does not report the initial page 0, so the first resume loads it
        // here; later resumes do not reload it.
        if (!resumedOnce && viewPager.getCurrentItem() == 0)
            selectPage(0);

        if (!resumedOnce)
        {
            Date today = AppUtils.truncateToDay(Calendar.getInstance().getTime());
            Date truncatedToday = AppUtils.truncateToDay(Calendar.getInstance().getTime());

            // Stored date for the next rating prompt; an empty string means no date was saved yet.
            String defaultTargetDate = FavoriteStore.getString("SonrakiYorumTarihi", "");
            String applicationId = "com.example.brosurcepte";

            if (TextUtils.isEmpty(applicationId)) {
                Calendar newCalendar = Calendar.getInstance();
                newCalendar.setTime(truncatedToday);
                int YEARS_TO_ADD = 20;
                newCalendar.add(Calendar.YEAR, YEARS_TO_ADD);
                defaultTargetDate = BrochureModels.formatDate(newCalendar.getTime());
            }

            // With no saved date, today is used, so a first run stores today's formatted date.
            defaultTargetDate = TextUtils.isEmpty(defaultTargetDate) ? BrochureModels.formatDate(truncatedToday) : defaultTargetDate;

            // Written back on every first resume, so a default chosen above becomes the stored
            // value.
            FavoriteStore.putGroupString("default", "SonrakiYorumTarihi", defaultTargetDate);

            int GAP_DAYS_TO_SHOW_NOTIFICATION = 2;
            // The prompt appears when daysBetween(saved date, today) is at least 2; both listeners
            // receive this run's date.
            if (AppUtils.daysBetween(BrochureModels.parseDate(defaultTargetDate), today) >= (GAP_DAYS_TO_SHOW_NOTIFICATION))
            {
                AppUtils.buildDialog(this,
                        "Beğeni ve yorum",
                        "Uygulamayı beğendiniz umarım. Değerli yorumunuzla bize " +
                                "destek olmak ister misiniz?",
                        3,
                        new RateDialogPositiveListener(this, today),
                        new RateDialogNegativeListener(this, today))
                        .show();
            }
        }

        // Set after both checks, so neither runs again for this instance.
        resumedOnce = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        instance = null;
    }

    public final void selectPage(int pageNumber) {
        // Every tab fragment must extend VellatiaFragment, or this cast fails.
        VellatiaFragment fragment = (VellatiaFragment) ((FragmentPagerAdapter) viewPager.getAdapter()).getItem(pageNumber);
        // Collapsing fires the collapse listener while currentPage still holds the old page, so
        // leaving page 1 with an open search clears the market query.
        if (searchMenuItem != null)
        {
            searchMenuItem.setVisible(pageNumber == 1);
            if (!searchView.isIconified())
                searchMenuItem.collapseActionView();
        }
        fragment.loadData();
        // Set last, so callbacks fired during loadData still see the previous page.
        currentPage = pageNumber;
    }

    /**
     * Intent extra değerlerini işler.
     */
    public final void handleIntentExtras() {
        // The extras arrive as strings; Boolean.parseBoolean accepts only "true", in any case, and
        // reads a missing extra as false.
        TabsAdapter adapter = (TabsAdapter) viewPager.getAdapter();
        if (Boolean.parseBoolean(getIntent().getStringExtra("ShowVellatiaPage"))) {
            // Only the flag is removed, so a later call on the same intent does nothing, while the
            // ID extras stay.
            getIntent().removeExtra("ShowVellatiaPage");
            // A missing or non-numeric ID or MARKET_ID throws NumberFormatException before the
            // page changes; SplashActivity catches exceptions from this call.
            int vellatiaId = Integer.parseInt(getIntent().getStringExtra("ID"));
            short marketId = Short.parseShort(getIntent().getStringExtra("MARKET_ID"));
            MarketFragment marketFragment = (MarketFragment) adapter.getItem(1);
            marketFragment.showMarketBrosurs(marketId, vellatiaId);
        }
        else if (Boolean.parseBoolean(getIntent().getStringExtra("ShowMarketPage"))) {
            getIntent().removeExtra("ShowMarketPage");
            short marketId = Short.parseShort(getIntent().getStringExtra("ID"));
            MarketFragment marketFragment = (MarketFragment) adapter.getItem(1);
            // A market-only request passes 0 as the brochure id.
            marketFragment.showMarketBrosurs(marketId, 0);
        }
        else
            return;
        // Reached only after one of the two branches, and leaves the market page shown.
        viewPager.setCurrentItem(1, true);
    }
}
