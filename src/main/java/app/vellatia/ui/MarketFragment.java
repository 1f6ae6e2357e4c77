package app.vellatia.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.fenremex.brosurcepte.R;
import com.fenremex.brosurcepte.ui.common.CachedImageView;


import app.brochure.ui.AppUtils;
import app.brochure.ui.BrochureService;
import app.brochure.ui.BrochureModels.BaseListAdapter;
import app.brochure.ui.BrochureModels.Brochure;
import app.brochure.ui.BrochureModels.ImageTarget;
import app.brochure.ui.BrochureModels.Market;
import app.settings.FavoriteStore;
import app.photo.task.BackgroundTask;
import app.photo.task.ResultCallback;
import app.photo.task.TaskRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONArray;

public class MarketFragment extends VellatiaFragment {

    public final static int INITIAL_PAGE = 0;

    public Handler handler = new Handler();

    public ProgressBar topProgressBar, bottomProgressBar;

    public RecyclerView marketList;
    public SwipeRefreshLayout refreshLayout;

    public BackgroundTask<List<Market>> marketLoader;

    public List<Market> markets;

    public List<Short> favoriteIds;

    // If the user clicks a market before the markets are ready, keep these parameters
    public short pendingMarketId;
    public int pendingPosition;

    public VellatiaDialog vellatiaDialog;

    // The market search text that MarketSearchRunnable applies
    public String searchQuery;


    public class MarketAdapter extends BaseListAdapter<RecyclerView.ViewHolder, Market> {
        public MarketFragment marketFragment = MarketFragment.this;

        public class MarketViewHolder extends RecyclerView.ViewHolder {
            public MarketAdapter marketAdapter = MarketAdapter.this;

            public View loadingView, loadedView;
            public TextView nameView, detailView;
            public SwitchCompat favoriteSwitch;
            public CachedImageView thumbImage;

            public MarketViewHolder(View itemView) {
                super(itemView);
                itemView.setOnClickListener(new ItemClickListener(this));

                CardView cardView = itemView.findViewById(R.id.market_item_cardView);
                loadingView = itemView.findViewById(R.id.market_item_view_loading);
                loadedView = itemView.findViewById(R.id.market_item_view_loaded);
                nameView = itemView.findViewById(R.id.market_item_marketAdi);
                detailView = itemView.findViewById(R.id.market_item_marketDetay);
                favoriteSwitch = itemView.findViewById(R.id.market_item_favoriEkle);
                thumbImage = itemView.findViewById(R.id.market_item_thumbImage);

                favoriteSwitch.setOnClickListener(new SwitchClickListener(this));
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflate a custom layout for displaying markets
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View marketView = inflater.inflate(R.layout.market_item, parent, false);

            // Return a new viewholder instance
            return new MarketViewHolder(marketView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            MarketViewHolder vh = (MarketViewHolder)holder;
            Market market = items.get(position);
            if (market.id == Short.MIN_VALUE) { // Only the load marker
                vh.loadedView.setVisibility(View.GONE);
                vh.loadingView.setVisibility(View.VISIBLE);
            } else { // Not the load marker
                vh.loadedView.setVisibility(View.VISIBLE);
                vh.loadingView.setVisibility(View.GONE);

                String detail;
                if (market.publishedCount > 0) { // There are published brochures
                    if (market.currentCount == market.publishedCount) { // and all current brochures are published
                        detail = "<b>" + market.publishedCount + "</b> tane yayında broşürü var";
                    } else { // and there are also current brochures that are not yet published
                        detail = "<b>" + market.publishedCount + "</b> tanesi yayında <b>" + market.currentCount + "</b> broşürü var";
                    }
                } else { // There are no published brochures
                    if (market.currentCount > 0) { // There are still current brochures that will be published
                        detail = "<font color='gray'><b>" + market.currentCount + "</b> tane yayınlanacak broşürü var</font>";
                    } else { // There are no current brochures either
                        detail = "<font color='gray'><i>Güncel broşürü yok!</i></font>";
                    }
                }

                vh.nameView.setText(market.name);
                vh.detailView.setText(Build.VERSION.SDK_INT >= 24 ? Html.fromHtml(detail, 0) : Html.fromHtml(detail));

                // Favori Ekle
                boolean isFav = favoriteIds.contains(market.id);
                vh.favoriteSwitch.setChecked(isFav);
                vh.favoriteSwitch.setTag(market.id);

                // Market Resmi
                String url = "http://cdn.brochures.example/vellatia/market/image/" + market.id + ".png";
                ImageTarget target = new ImageTarget();
                target.imageView = vh.thumbImage;
                target.url = url;
                BrochureService.loadImage(target);
            }
        }
    }

    public class VellatiaDialog {

        public Market market;
        public int lastFirstVisible;
        public int pageSize = 2;
        public int prefetchThreshold;
        public int firstPageSize;
        public boolean loading;
        public boolean noMoreItems;
        public Lock lock = new ReentrantLock();

        public Activity activity;
        public Dialog dialog;

        public RecyclerView vellatiaList;
        public SwipeRefreshLayout refreshLayout;
        public ProgressBar topProgressBar, bottomProgressBar;

        public BackgroundTask<List<Brochure>> pageLoader;
        public BackgroundTask<Brochure> detailLoader;

        public MarketFragment marketFragment = MarketFragment.this;

        // The first-layout listener of the dialog's view, handed to LayoutReadyListener
        public abstract class PageLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
            public final VellatiaDialog vellatiaDialog = VellatiaDialog.this;
        }

        public VellatiaDialog(Activity activity) {
            this.activity = activity;
        }

        public final VellatiaAdapter getAdapter() {return (VellatiaAdapter)vellatiaList.getAdapter();}

        public void showDialog(Market market, int clickedIndex) {
            this.market = market;

            // Set the default title and message
            String title = "";
            String message = "";

            // Measure the visible display frame of the app window
            Rect windowRect = new Rect();
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(windowRect);

            // Creating a new dialog builder
            AlertDialog.Builder builder = AppUtils.buildDialog(activity, title, message, 1, null, null);

            // Set the positive button
            builder.setPositiveButton("", NoOpDialogClickListener.INSTANCE);

            // Create a custom view from layout
            View view = LayoutInflater.from(activity).inflate(R.layout.market_vellatia_dialog, null);

            TextView titleView = view.findViewById(R.id.activityMain_marketVellatiaDialog_titleView);
            titleView.setText(market.name);
            topProgressBar = view.findViewById(R.id.activityMain_marketVellatiaDialog_loadingProgressBarTop);
            bottomProgressBar = view.findViewById(R.id.activityMain_marketVellatiaDialog_loadingProgressBarBottom);
            vellatiaList = view.findViewById(R.id.activityMain_marketVellatiaDialog_listView);
            vellatiaList.setLayoutManager(new LinearLayoutManager(MarketFragment.this.getContext()));
            vellatiaList.setAdapter(MarketFragment.this.new VellatiaAdapter());
            vellatiaList.setHasFixedSize(true);

            // Current switch
            SwitchCompat isCurrentSwitch = view.findViewById(R.id.activityMain_marketVellatiaDialog_isCurrentSwitch);

            isCurrentSwitch.setOnCheckedChangeListener(new CheckedChangeListener(this));

            // Add an event handler for scrolling
            Lock lastLock = new ReentrantLock();
            vellatiaList.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    if (dy <= 0)
                        return;

                    // Don't process until last page loading finishes and releases the lock
                    lastLock.lock();

                    int totalItemCount = getAdapter().getItemCount();
                    int firstVisibleItem = ((LinearLayoutManager)vellatiaList.getLayoutManager()).findFirstVisibleItemPosition();
                    int lastVisibleItem = ((LinearLayoutManager)vellatiaList.getLayoutManager()).findLastVisibleItemPosition();

                    // Don't process unless the position has scrolled
                    if (lastFirstVisible == firstVisibleItem) {
                        lastLock.unlock();
                        return;
                    }

                    // Scrolling down?
                    boolean isDown = lastFirstVisible < firstVisibleItem;

                    // Remember the first visible item
                    lastFirstVisible = firstVisibleItem;

                    // Conditions to load next page
                    boolean loaded = false;
                    if (isDown) {
                        if (lastVisibleItem >= totalItemCount - prefetchThreshold) { // When have reached end of the loaded items
                            // Initiate the load of the next page
                            loadPage(false, new LockReleaseCallback(lastLock));
                            loaded = true;
                        }
                    }

                    // Release the lock unless the page load took it over
                    if (!loaded) {
                        lastLock.unlock();
                    }
                }
            });

            // Set up the swipe refresh layout
            refreshLayout = view.findViewById(R.id.activityMain_marketVellatiaDialog_swipeRefreshLayout);
            refreshLayout.setOnRefreshListener(new VellatiaDialogSwipeListener(this));

            // Load the first page once the layout is complete
            view.getViewTreeObserver().addOnGlobalLayoutListener(new PageLayoutListener() {
                public boolean layoutCompleted = false;

                @Override
                public void onGlobalLayout() {
                    if (layoutCompleted)
                        return;

                    layoutCompleted = true;
                    loadPage(false, new LayoutReadyListener(this, clickedIndex));
                }
            });

            // Set the view of the builder
            builder.setView(view);

            // Show the builder and get its dialog
            dialog = builder.show();
            dialog.setCanceledOnTouchOutside(false);

            // Full width, 90% of the visible height
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = (int)(0.9f * windowRect.height());
            dialog.getWindow().setLayout(width, height);
        }

        public final void setLoadingState(boolean loading) {
            Brochure last = (Brochure) getAdapter().getLastItem();
            if (loading) {
                refreshLayout.setEnabled(false);
                ProgressBar pb = last == null ? topProgressBar : bottomProgressBar;
                pb.setVisibility(View.VISIBLE);
            } else {
                refreshLayout.setEnabled(true);
                topProgressBar.setVisibility(View.GONE);
                bottomProgressBar.setVisibility(View.GONE);
            }
        }

        public final void loadPage(final boolean toBeginning, final ResultCallback callback) {
            // A call that loads nothing still hands its callback a result
            if (loading) {
                if (callback != null)
                    callback.accept(false);
                return;
            }

            // Set loading state
            lock.lock();
            loading = true;
            lock.unlock();

            // Pivot id for the page request
            int itemId;
            if (!toBeginning) { // Append at the end
                if (noMoreItems) { // No more items on server
                    loading = false;
                    if (callback != null)
                        callback.accept(false);
                    return;
                }

                // Id of the last item is the pivot
                itemId = getAdapter().getLastId();

                // Set loading display (progress bar)
                setLoadingState(true);
            } else {
                itemId = getAdapter().getFirstId();
            }

            // Launch load task
            if (pageLoader == null) {
                // No page loader, create a new one
                pageLoader = new BackgroundTask<List<Brochure>>() {

                    public int itemId;
                    public boolean toBeginning;
                    public ResultCallback callback;

                    @Override
                    public void onResult(List<Brochure> brosurs) {
                        if (toBeginning && brosurs != null && brosurs.size() > 0) { // Reverse the items to put before the first one
                            Collections.reverse(brosurs);
                        }

                        boolean hasResult = brosurs != null;

                        if (!toBeginning) {
                            setLoadingState(false);
                        }

                        if (brosurs == null) {
                            AppUtils.showToast("Broşür listesi yüklenirken sorun oluştu!", 0);
                        } else {
                            if (toBeginning) { // Append at the beginning
                                getAdapter().items.addAll(0, brosurs);
                                refreshList();
                            } else {
                                // Append at the end

                                // Process this first load and set the prefetch threshold
                                if (getAdapter().getItemCount() == 0) { // There are no items yet
                                    // Threshold is 30% of first load page
                                    firstPageSize = brosurs.size();
                                    prefetchThreshold = (int)Math.ceil(0.3f * firstPageSize);
                                } else {
                                    noMoreItems = brosurs.size() == 0 || brosurs.size() < firstPageSize;
                                }

                                // Append new items and refresh list
                                getAdapter().items.addAll(brosurs);
                                refreshList();
                            }
                        }

                        // Any other job to do?
                        if (callback != null) {
                            callback.accept(hasResult);
                        }

                        // Remove loading state
                        loading = false;
                    }

                    @Override
                    public List<Brochure> compute(Object... objects) {
                        this.itemId = (int)objects[0];
                        this.toBeginning = (boolean)objects[1];
                        this.callback = (ResultCallback)objects[2];
                        int itemCount = pageSize;

                        return BrochureService.loadBrochures(market.id, itemId, !toBeginning, itemCount);
                    }
                };
            }

            // Cancel the previous run and start the page loader
            pageLoader.cancel(true);
            Object[] params = {itemId, toBeginning, callback};
            pageLoader.isCancelled = false;
            (pageLoader.asyncTask = new TaskRunner(pageLoader)).execute(params);
        }

        public final void refreshList() {
            handler.post(new LoadRunnable(VellatiaDialog.this));
        }
    }

    public final void loadMarkets(boolean hasLoadedID, ResultCallback callback) {
        // Create the background task on first use
        if (marketLoader == null) {
            marketLoader = new BackgroundTask<List<Market>>() {

                public boolean hasLoadedID;
                public ResultCallback callback;

                @Override
                public void onResult(List<Market> markets) {
                    boolean hasResult = markets != null;

                    // Remove loading display (progress bar)
                    if (!hasLoadedID) {
                        setLoading(false);
                    }

                    // Show the resulting market list
                    if (markets == null) {
                        AppUtils.showToast("Market listesi yüklenirken sorun oluştu!", 0);
                    } else {
                        MarketFragment.this.markets = markets;
                        showMarkets(markets);
                    }

                    // Any other job to do?
                    if (callback != null) {
                        callback.accept(hasResult);
                    }
                }

                @Override
                public List<Market> compute(Object... objects) {
                    this.hasLoadedID = (boolean)objects[0];
                    this.callback = (ResultCallback)objects[1];

                    String url = "http://cdn.brochures.example/vellatia/handler.ashx?q=market";
                    JSONArray jMarkets = BrochureService.fetchJsonArray(url);

                    List<Market> markets = null;
                    if (jMarkets != null) {
                        try {
                            markets = new ArrayList<>();
                            for (int i=0; i<jMarkets.length(); i++) {
                                Market market = Market.fromJson(jMarkets.getJSONObject(i));
                                if (market != null) {
                                    markets.add(market);
                                }
                            }
                        } catch (Exception e) {
                            String message = e.getMessage();
                        }
                    }

                    return markets;
                }
            };
        }

        // Set loading display (progress bar)
        setLoading(true);

        // Cancel any job going on
        marketLoader.cancel(true);

        // Start the background task
        Object[] params = {hasLoadedID, callback};
        marketLoader.isCancelled = false;
        (marketLoader.asyncTask = new TaskRunner(marketLoader)).execute(params);
    }

    public final void showMarkets(List<Market> markets) {
        getMarketAdapter().items.clear();
        getMarketAdapter().items.addAll(markets);
        handler.post(new PrefetchRunnable(MarketFragment.this));
    }

    @Override
    public void loadData() {
        // Set the flag to pend loading if not ready
        pendingLoad = true;

        // Return if not created
        if (!viewCreated)
            return;

        // Check favorites update
        List<Short> newFavoriteIds = FavoriteStore.getFavoriteMarketIds();
        boolean updateFavorites = !newFavoriteIds.containsAll(favoriteIds) || favoriteIds.size() != newFavoriteIds.size();
        if (updateFavorites) {
            handler.post(new PrefetchRunnable(MarketFragment.this));
        }
        favoriteIds = newFavoriteIds;

        // Callback to click the pending brochure
        PendingClickCallback pending = new PendingClickCallback(this);

        // Not ready
        if (!ready) {
            // Set flags
            ready = true;

            // Load the markets normally, without the loaded id
            loadMarkets(false, new ResultForwarder(pending));
            return;
        }

        // Already ready, only execute the pending
        pending.accept(Boolean.TRUE);
    }

    // Lower-cases, strips Turkish letters and punctuation for matching
    public final String normalizeText(String s) {
        String result = s.toLowerCase(AppUtils.trLocale)
                .replace('ş', 's')
                .replace('ı', 'i')
                .replace('ğ', 'g')
                .replace('ç', 'c')
                .replace('ö', 'o')
                .replace('ü', 'u')
                .replace("'", "")
                .replace("\"", "")
                .replace("-", "")
                .replace(".", "")
                .replace(",", "")
                .replace("&","");
        return result;
    }

    public void setSearchQuery(String query) {
        searchQuery = query;
    }

    public void filterMarkets(String filter) {
        // Markets matching the filter
        List<Market> applied = new ArrayList<Market>();

        if (markets != null) {
            if (!TextUtils.isEmpty(filter)) {
                for (Market m : markets) {
                    String nm = normalizeText(m.name);
                    String[] fs = normalizeText(filter).split(" ");

                    // All filter words must occur in the name in the given order
                    boolean match = true;
                    int idx = 0;
                    for (String fi : fs) {
                        int i = nm.indexOf(fi, idx);
                        if (i >= idx) {
                            idx = i;
                        } else {
                            match = false;
                            break;
                        }
                    }
                    if (match) {
                        applied.add(m);
                    }
                }
            } else {
                applied.addAll(markets);
            }
        }

        showMarkets(applied);
    }

    public final MarketAdapter getMarketAdapter() {return (MarketAdapter)marketList.getAdapter();}

    public LinearLayoutManager getLayoutManager() {return (LinearLayoutManager)marketList.getLayoutManager();}

    public void showMarketBrosurs(short marketId, int position) {
        // If it's not ready or the markets are still loading, pass to later
        if (!ready || markets == null) {
            pendingMarketId = marketId;
            pendingPosition = position;
            return;
        }

        // Find market by id
        int clickedIndex = 0;
        Market market = null;
        for (int i =0; i<getMarketAdapter().getItemCount(); i++) {
            Market m = getMarketAdapter().getItem(i);
            if (m.id == marketId) {
                clickedIndex = i;
                market = m;
            }
        }

        // Market not found
        if (market == null) {
            return;
        }

        getLayoutManager().scrollToPosition(clickedIndex); // scroll to clicked
        vellatiaDialog = new VellatiaDialog(getActivity());
        vellatiaDialog.showDialog(market, position);
    }

    public final void setLoading(boolean loading) {
        Market lastMarket = getMarketAdapter().getLastItem();
        if (loading) {
            refreshLayout.setEnabled(false);

            // Show progress bar
            ProgressBar pb = lastMarket == null ? topProgressBar : bottomProgressBar;
            pb.setVisibility(View.VISIBLE);
        } else {
            refreshLayout.setEnabled(true);

            // Hide progress bar
            topProgressBar.setVisibility(View.GONE);
            bottomProgressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.market_tab_fragment, container, false);

        // Set up the progress bars
        topProgressBar = root.findViewById(R.id.activityMain_fragmentMarketTab_loadingProgressBarTop);
        bottomProgressBar = root.findViewById(R.id.activityMain_fragmentMarketTab_loadingProgressBarBottom);

        // Set up the recyclerview
        marketList = root.findViewById(R.id.activityMain_fragmentMarketTab_listView);
        marketList.setLayoutManager(new LinearLayoutManager(getContext()));

        // Set up the adapter
        MarketAdapter adapter = new MarketAdapter();
        marketList.setAdapter(adapter);
        marketList.setHasFixedSize(true);

        // Set up the swipe refresh layout
        refreshLayout = root.findViewById(R.id.activityMain_fragmentMarketTab_swipeRefreshLayout);
        refreshLayout.setOnRefreshListener(new MarketSwipeListener(this));

        // Other initializations
        favoriteIds = new ArrayList<Short>();

        // Pass inflated root
        return root;
    }

}
