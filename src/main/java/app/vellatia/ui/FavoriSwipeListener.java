package app.vellatia.ui;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public final class FavoriSwipeListener implements SwipeRefreshLayout.OnRefreshListener {
    public final FavoriTabFragment fragment;

    public FavoriSwipeListener(FavoriTabFragment favoriTabFragment) {
        this.fragment = favoriTabFragment;
    }

    @Override
    public final void onRefresh() {
        FavoriTabFragment favoriTabFragment = this.fragment;
        // Disabled so a second swipe cannot start another load while this one runs.
        favoriTabFragment.swipeRefreshLayout.setEnabled(false);
        // The first argument is true only when the adapter already holds items.
        favoriTabFragment.loadFavorites(favoriTabFragment.getAdapter().getItemCount() > 0, new FavoriRefreshListener(favoriTabFragment));
    }
}
