package app.brochure.core;

import app.vellatia.ui.HepsiTabFragment;

/**
 * Back on a scrolled list: glides the list to its top.
 */
public final class HomeScrollToTopRunnable implements Runnable {
    public final HepsiTabFragment fragment;

    public HomeScrollToTopRunnable(HepsiTabFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.recyclerView.smoothScrollToPosition(0);
    }
}
