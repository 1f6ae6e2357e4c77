/*
 * Lists every brochure from BrochureService page by page, loading more as the user scrolls down
 * and adding entries at the top on pull-to-refresh. loadData triggers only one initial bottom
 * load; later loads come from the scroll listener and the refresh listener, both through loadPage.
 * loadPage lets one load run at a time under lock and runs a reused background task with an
 * adapter id. The task's onResult merges entries, sets the paging limits and calls onFinish.
 * onCreateView has to run first, as it builds the list, adapter, progress bars and swipe layout.
 */
package app.vellatia.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.brochure.ui.BrochureModels.Brochure;
import app.brochure.ui.AppUtils;
import app.brochure.ui.BrochureService;
import app.photo.task.BackgroundTask;
import app.photo.task.ResultCallback;
import app.photo.task.TaskRunner;

import com.fenremex.brosurcepte.R;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class HepsiTabFragment extends VellatiaFragment
{
	public static final int INITIAL_PAGE = 0;

	public int lastScrollPosition;
	public int prefetchThreshold;
	public int firstPageSize;
	public boolean reachedEnd;
	public boolean loading;
	public BackgroundTask<List<Brochure>> loadTask;
	public RecyclerView recyclerView;
	public SwipeRefreshLayout swipeRefreshLayout;
	public ProgressBar topProgressBar;
	public ProgressBar bottomProgressBar;
	public final Handler mainHandler = new Handler();
	public Lock lock = new ReentrantLock();

	public HepsiTabFragment()
	{
		
	}

	@Override
	public void loadData()
	{
		pendingLoad = true;
		if(!viewCreated)
			return;

		// The ready flag makes this start a load only once; later calls do nothing.
		if(!ready){
			ready = true;
			loadPage(false, null);
		}
	}

	public final void loadPage(boolean fromTop, final ResultCallback onFinish)
	{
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
				public int page;
				public boolean fromTop;
				public ResultCallback onFinish;

				@Override
				public List<Brochure> compute(Object[] p){
					page = (Integer)p[0];
					// fromTop is kept in the task field that onResult reads, because the task
					// object is reused across calls.
					boolean backward = this.fromTop= (Boolean)p[1];
					this.onFinish = (ResultCallback) p[2];
					// The third argument is the negation of fromTop, so bottom loads pass true.
					return BrochureService.loadBrochures(0, page, !backward, 1);
				}

				@Override
				public void onResult(List<Brochure> ltEntries) {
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

					final boolean error = (ltEntries == null);
					if(!fromTop)
						setLoadingVisible(false);
					if(ltEntries == null) {
						AppUtils.showToast("Broşür listesi yüklenirken sorun oluştu!", Toast.LENGTH_SHORT);
					}else if(fromTop) {
						getAdapter().items.addAll(0, ltEntries);
						notifyDataChanged();
					}else {
						// Set by the first non-empty bottom page. For example, 20 entries plus the
						// banner give 21, ceil(6.3) = 7, capped to 5; 10 plus the banner give 11
						// and 4. The end test below runs on every page: on the first one size
						// equals firstPageSize, and an empty first page leaves firstPageSize 0, so
						// reachedEnd stays false.
						if(firstPageSize == 0){
							// Here return size indicates the default number of brochures per page
							// Let's take %30 of return size to set more scroll limit area, at most 5
							firstPageSize = ltEntries.size();
							prefetchThreshold = (int)Math.ceil(firstPageSize * 0.3f);
							if(prefetchThreshold > 5)
								prefetchThreshold = 5;
						}
						// After the first page is load, list size can be equal or less than result size
						// This could mean possibly an error or there are no more regular items.
						reachedEnd = (firstPageSize > 0 && ltEntries.size() < firstPageSize);
						getAdapter().items.addAll(ltEntries);
						notifyDataChanged();
					}

					if(onFinish!=null)
						onFinish.accept(!error);

					// Cleared after onFinish, so a callback that itself called loadPage would
					// still find loading set and get false.
					loading = false;
				}
			};
		}

		int pageNum;
		if(!fromTop) {
			// After the end, bottom loads return here with loading cleared and false reported; top
			// loads still run.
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

		// Cancels the shared task's previous run and clears its flag before a new TaskRunner
		// starts it with pageNum, fromTop and onFinish.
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
	 * Posted through mainHandler, so the adapter is notified on the thread that created the
	 * fragment.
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
	 * Showing disables pull-to-refresh and uses the top bar for an empty list and the bottom bar
	 * otherwise; hiding undoes both.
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
		View root = inflater.inflate(R.layout.hepsi_tab_fragment, container, false);

		topProgressBar = (ProgressBar) root.findViewById(R.id.activityMain_fragmentHepsiTab_loadingProgressBarTop);
		bottomProgressBar = (ProgressBar) root.findViewById(R.id.activityMain_fragmentHepsiTab_loadingProgressBarBottom);
		this.recyclerView = (RecyclerView) root.findViewById(R.id.activityMain_fragmentHepsiTab_listView);
		this.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
		this.recyclerView.setAdapter(new VellatiaAdapter());
		this.recyclerView.setHasFixedSize(true);
		// Held while a scroll-triggered load runs and released by its callback, which loadPage
		// calls on every early return too.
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
				// Only a change in the first visible position counts as a scroll.
				if(lastScrollPosition == firstPos) {
					listLock.unlock();
					return;
				}
				final boolean movingDownwards = (lastScrollPosition < firstPos);
				lastScrollPosition = firstPos;

				boolean eventHandled=false;
				if(movingDownwards){
					// Example: 30 items, threshold 5, last visible position 25 gives 5, so the
					// next page is requested.
					if (itemCount - lastPos <= prefetchThreshold) {
						loadPage(false, new ResultCallback() {
							@Override
							public void accept(Object result) {
								listLock.unlock();
							}
						});
						eventHandled = true;
					}
				}
				// Without a started load no callback will release the lock, so it is released
				// here.
				if(!eventHandled)
					listLock.unlock();
			}
		});

		this.swipeRefreshLayout = (SwipeRefreshLayout)root.findViewById(R.id.activityMain_fragmentHepsiTab_swipeRefreshLayout);
		swipeRefreshLayout.setOnRefreshListener(
				new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// Pull-to-refresh stays off while its load runs; the callback turns it
						// back on and stops the spinner, even when loadPage refuses the load.
						swipeRefreshLayout.setEnabled(false);
						// With an empty list there is no first id to load above, so a refresh then
						// does a bottom load instead.
						final boolean backward = (getAdapter().getItemCount() > 0);
						loadPage(backward, new ResultCallback() {
							@Override
							public void accept(Object result) {
								swipeRefreshLayout.setEnabled(true);
								swipeRefreshLayout.setRefreshing(false);
							}
						});
					}
				}
		);

		return root;
	}
}
