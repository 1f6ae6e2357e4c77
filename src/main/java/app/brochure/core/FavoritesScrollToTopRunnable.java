package app.brochure.core;

import app.vellatia.ui.FavoriTabFragment;

/**
 * Back on a scrolled list: glides the list to its top.
 */
public final class FavoritesScrollToTopRunnable implements Runnable {
    public final FavoriTabFragment fragment;

    public FavoritesScrollToTopRunnable(FavoriTabFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.recyclerView.smoothScrollToPosition(0);
    }
}
