/*
 * Shows brochures for the ids kept in FavoriteStore in a list that grows at the bottom as the user
 * scrolls and at the top on pull-to-refresh. loadData compares the stored ids with favoriIds and,
 * when they differ, clears the list and calls loadFavorites. loadFavorites builds one reusable
 * background task and runs it with the id of the adapter's first or last item. Its onResult merges
 * the entries into the adapter, sets the paging limits and calls onFinish. The loading flag,
 * guarded by lock, keeps one load in flight. onCreateView must run before any load, since it
 * creates the list, adapter, progress bars and swipe layout every other method uses.
 */
package app.vellatia.ui;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.brochure.ui.AppUtils;
import app.brochure.ui.BrochureModels.Brochure;
import app.brochure.ui.BrochureService;
import app.photo.task.BackgroundTask;
import app.photo.task.ResultCallback;
import app.photo.task.TaskRunner;

import com.fenremex.brosurcepte.R;

import app.settings.FavoriteStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONArray;

public class FavoriTabFragment extends VellatiaFragment {

    public static final int INITIAL_PAGE = 0;

    /**
     * First visible position seen by the previous scroll event; only a change in it counts as a
     * real scroll, and its direction is derived from it.
     */
    public int lastScrollPosition;
    /**
     * A bottom load starts once this many items or fewer lie past the last visible one; it stays 0
     * until the first page arrives.
     */
    public int prefetchThreshold;
    /**
     * Entry count of the first bottom page, banner included; later pages shorter than this mark
     * the end.
     */
    public int firstPageSize;
    public boolean reachedEnd;
    /**
     * True while a load runs; it is set only under lock and cleared by onResult or by the
     * reachedEnd early return.
     */
    public boolean loading;
    /**
     * Created by the first loadFavorites call that gets past the guards, then reused for every
     * later load.
     */
    public BackgroundTask<List<Brochure>> loadTask;
    public RecyclerView recyclerView;
    public SwipeRefreshLayout swipeRefreshLayout;
    public ProgressBar topProgressBar;
    public ProgressBar bottomProgressBar;
    /**
     * Bound to the thread that created the fragment; notifyDataChanged posts adapter updates
     * through it.
     */
    public final Handler mainHandler = new Handler();
    public Lock lock = new ReentrantLock();
    /**
     * Ids the current adapter contents were loaded for; compute sends them to the server joined by
     * commas.
     */
    public List<Short> favoriIds = new ArrayList<>();

    public FavoriTabFragment(){

    }

    @Override
    public void loadData() {
        // Set before the viewCreated check, so a call made before the view exists is still
        // recorded.
        pendingLoad = true;
        if(!viewCreated)
            return;

        // Compare current favorite brochures with favoriIds if not the same load again
        List<Short> favoriBrochures = FavoriteStore.getFavoriteMarketIds();
        // A size mismatch or a missing id counts as a change; after onCreateView the list holds a
        // single 0, so a load runs unless the store returns exactly that.
        if(!favoriBrochures.containsAll(favoriIds) || (favoriIds.size() != favoriBrochures.size())){
            // Clear existing brochures that are present in the list if any
            getAdapter().items.clear();
            notifyDataChanged();

            // A new id set starts paging over, so an end found for the old set must not block it.
            reachedEnd = false;
            // Stored before loading, because the background task reads favoriIds when it builds
            // its request.
            favoriIds = favoriBrochures;
            loadFavorites(false, null);
        }
    }

    public final void loadFavorites(boolean fromTop, final ResultCallback onFinish)
    {
        // With no ids nothing is requested: a toast is shown, onFinish gets null, and loading is
        // left untouched.
        if(favoriIds.size() == 0){
            AppUtils.showToast("Market sekmesinden favorilere ekleyebilirsiniz!", Toast.LENGTH_SHORT);
            if(onFinish != null)
                onFinish.accept(null);
            return;
        }
        // Checking and setting loading under the lock keeps two callers from both starting a load.
        lock.lock();
        if(loading){
            // A call that loads nothing releases the lock and still hands onFinish a result.
            lock.unlock();
            if(onFinish!=null)
                onFinish.accept(false);
            return;
        }
        loading = true;
        lock.unlock();
        if(loadTask == null)
        {
            loadTask = new BackgroundTask<List<Brochure>>(){
                // These fields shadow the method's parameters; because the task object is reused,
                // onResult must read this run's values from them rather than those of the call
                // that created it.
                public int page;
                public boolean fromTop;
                public ResultCallback onFinish;

                @Override
                public List<Brochure> compute(Object[] p){
                    page = (Integer)p[0];
                    this.fromTop = (Boolean)p[1];
                    this.onFinish = (ResultCallback) p[2];
                    // Bottom loads (fromTop false) send isMax 1; top loads send 0.
                    final int isMax = 1^(this.fromTop ? 1 : 0);
                    List<Brochure> list = null;
                    if(favoriIds.size() > 0){
                        // Let's get brochures of the ids in favoriIds from the server
                        String list_url = "http://cdn.brochure-app.example/vellatia/handler.ashx?q=favori&id=" + page + "&isMax=" + isMax + "&ids=" + TextUtils.join(",", favoriIds);
                        JSONArray jsonArr = BrochureService.fetchJsonArray(list_url);
                        if(jsonArr != null) {
                            try {
                                // The list exists before parsing starts, so an exception midway
                                // keeps the entries read so far; entries for which fromJson
                                // returns null are skipped.
                                list = new ArrayList<>();
                                for (int i = 0; i < jsonArr.length(); i++) {
                                    Brochure entry = Brochure.fromJson(jsonArr.getJSONObject(i));
                                    if(entry != null)
                                        list.add(entry);
                                }
                            }catch(Exception e){
                                String errMsg = e.getMessage();
                            }
                        }
                    }

                    // Null when favoriIds is empty or the fetch returns no array, which onResult
                    // reports as an error.
                    return list;
                }

                @Override
                public void onResult(List<Brochure> ltEntries) {
                    // Top entries are reversed, then inserted as one block at index 0.
                    if(fromTop && ltEntries!=null && ltEntries.size() > 0)
                        Collections.reverse(ltEntries);

                    // Insert banner
                    if(ltEntries!=null && ltEntries.size() >= 5) {
                        // Change below entry if another kind of advertisement will be used
                        final int advertIdx = 3;
                        Brochure vellatia = new Brochure();
                        vellatia.id = -2147483647;
                        ltEntries.add(advertIdx, vellatia);
                    }

                    // Only a null list is an error; an empty list counts as success.
                    final boolean error = (ltEntries == null);
                    // Only bottom loads show a progress bar, so only they hide it here.
                    if(!fromTop)
                        setLoadingVisible(false);

                    if(ltEntries == null) {
                        AppUtils.showToast("Favori listesi yüklenirken sorun oluştu!", Toast.LENGTH_SHORT);
                    }else if(fromTop) {
                        getAdapter().items.addAll(0, ltEntries);
                        notifyDataChanged();
                    }else {
                        // An empty adapter means this is the first page. For example, 10 entries
                        // plus the banner give firstPageSize 11 and prefetchThreshold ceil(3.3) =
                        // 4. A later page of 4 gets no banner, and since 4 < 11 it sets
                        // reachedEnd; a later page of 10 becomes 11 and does not.
                        if(getAdapter().getItemCount() == 0){
                            firstPageSize = ltEntries.size();
                            prefetchThreshold = (int)Math.ceil(firstPageSize * 0.3f);
                        }else{
                            // This could mean possibly an error or there are no more items...
                            reachedEnd = (ltEntries.size() == 0 || ltEntries.size() < firstPageSize);
                        }
                        getAdapter().items.addAll(ltEntries);
                        notifyDataChanged();
                    }

                    // onFinish gets true on success and false on error; loading is cleared only
                    // after it returns.
                    if(onFinish!=null)
                        onFinish.accept(!error);

                    loading = false;
                }
            };
        }

        // The page value sent to the background task is an id from the adapter: the last item's
        // for bottom loads, the first item's for top loads.
        int pageNum;
        if(!fromTop) {
            // Once the end is reached, bottom loads stop here by clearing loading and reporting
            // false; top loads still run.
            if(reachedEnd){
                loading = false;
                if(onFinish!=null)
                    onFinish.accept(false);
                return;
            }
            pageNum = getAdapter().getLastId();
            setLoadingVisible(true);
        }else {
            pageNum = getAdapter().getFirstId();
        }

        // Any earlier run of the shared task is cancelled and its flag reset. Then a new
        // TaskRunner starts it with pageNum, fromTop and onFinish, which compute reads as p[0],
        // p[1] and p[2].
        loadTask.cancel(true);
        loadTask.isCancelled = false;
        (loadTask.asyncTask = new TaskRunner(loadTask)).execute(pageNum, fromTop, onFinish);
    }

    public final VellatiaAdapter getAdapter(){
        return (VellatiaAdapter)recyclerView.getAdapter();
    }

    public LinearLayoutManager getLinearLayoutManager(){
        return (LinearLayoutManager) recyclerView.getLayoutManager();
    }

    /**
     * Adapter refreshes are posted to mainHandler, so they run on its thread whichever thread
     * calls this.
     */
    public final void notifyDataChanged() {
        this.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                getAdapter().notifyDataSetChanged();
            }
        });
    }

    /**
     * Showing disables pull-to-refresh and picks the top bar when the list is empty and the bottom
     * bar otherwise; hiding re-enables it and hides both bars.
     */
    public final void setLoadingVisible(final boolean visible){
        final Brochure lastItem = (Brochure) getAdapter().getLastItem();
        if(visible) {
            swipeRefreshLayout.setEnabled(false);
            final ProgressBar bar = (lastItem==null) ? topProgressBar : bottomProgressBar;
            bar.setVisibility(View.VISIBLE);
        }else {
            swipeRefreshLayout.setEnabled(true);
            topProgressBar.setVisibility(View.GONE);
            bottomProgressBar.setVisibility(View.GONE);
        }
    }

    public void refresh() {
        notifyDataChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.favori_tab_fragment, container, false);

        topProgressBar = (ProgressBar) root.findViewById(R.id.activityMain_fragmentFavoriTab_loadingProgressBarTop);
        bottomProgressBar = (ProgressBar) root.findViewById(R.id.activityMain_fragmentFavoriTab_loadingProgressBarBottom);
        this.recyclerView = (RecyclerView) root.findViewById(R.id.activityMain_fragmentFavoriTab_listView);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        this.recyclerView.setAdapter(new VellatiaAdapter());
        this.recyclerView.setHasFixedSize(true);
        // Held from the moment a scroll triggers a bottom load until that load's callback releases
        // it; each early return in loadFavorites also calls onFinish.
        final Lock listLock = new ReentrantLock();
        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                listLock.lock();
                final int itemCount = getLinearLayoutManager().getItemCount();
                final int firstPos = getLinearLayoutManager().findFirstVisibleItemPosition();
                final int lastPos = getLinearLayoutManager().findLastVisibleItemPosition();
                // Events that leave the first visible position unchanged are ignored.
                if(lastScrollPosition == firstPos) {
                    listLock.unlock();
                    return;
                }
                final boolean movingDownwards = (lastScrollPosition < firstPos);
                lastScrollPosition = firstPos;

                boolean eventHandled=false;
                if(movingDownwards){
                    // Counts the items after the last visible one. For example, 11 items,
                    // threshold 4 and last visible position 7 give 4, so a load starts.
                    if (itemCount - lastPos <= prefetchThreshold) {
                        loadFavorites(false, new LockUnlockCallback(listLock));
                        eventHandled = true;
                    }
                }
                // When no load was started, the lock is released here because no callback will do
                // it.
                if(!eventHandled)
                    listLock.unlock();
            }
        });
        this.swipeRefreshLayout = (SwipeRefreshLayout)root.findViewById(R.id.activityMain_fragmentFavoriTab_swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(new FavoriSwipeListener(this));

        favoriIds.clear();
        favoriIds.add((short)0); // This is to just pass the first check in loadData and make real load request
        return root;
    }
}
