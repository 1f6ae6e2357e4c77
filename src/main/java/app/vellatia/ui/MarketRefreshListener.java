/*
 * Load-finished callback that ignores its result, then re-enables MarketFragment's refreshLayout
 * and stops its refreshing spinner.
 */
package app.vellatia.ui;

import app.photo.task.ResultCallback;

public class MarketRefreshListener implements ResultCallback {
    public final MarketFragment tab;

    @Override
    public void accept(Object result) {
        tab.refreshLayout.setEnabled(true);
        tab.refreshLayout.setRefreshing(false);
    }

    public MarketRefreshListener(MarketFragment tab){
        this.tab = tab;
    }
}
