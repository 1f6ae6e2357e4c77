/*
 * Load-finished callback that ignores its result, then re-enables the favorites tab's swipe layout
 * and stops its refresh spinner.
 */
package app.vellatia.ui;

import app.photo.task.ResultCallback;

public class FavoriRefreshListener implements ResultCallback {
    public final FavoriTabFragment tab;

    @Override
    public void accept(Object result) {
        tab.swipeRefreshLayout.setEnabled(true);
        tab.swipeRefreshLayout.setRefreshing(false);
    }

    public FavoriRefreshListener(FavoriTabFragment tab){
        this.tab = tab;
    }
}
