/*
 * Pull-to-refresh handler for the favorites tab. It disables further swipes, then calls
 * loadFavorites with whether the adapter already holds items and a FavoriRefreshListener for the
 * fragment.
 */
package app.vellatia.ui;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public final class FavoriSwipeListener implements SwipeRefreshLayout.OnRefreshListener {
    public final FavoriTabFragment fragment;

    public FavoriSwipeListener(FavoriTabFragment favoriTabFragment) {
        this.fragment = favoriTabFragment;
    }

    @Override
    public final void onRefresh() {
        fragment.swipeRefreshLayout.setEnabled(false);
        fragment.loadFavorites(fragment.getAdapter().getItemCount() > 0, new FavoriRefreshListener(fragment));
    }
}
