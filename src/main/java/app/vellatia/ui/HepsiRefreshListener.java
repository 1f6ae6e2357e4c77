package app.vellatia.ui;

import app.photo.task.ResultCallback;

/**
 * Ends the market fragment's swipe refresh.
 */
public class HepsiRefreshListener implements ResultCallback {
    public final MarketFragment tab;

    @Override
    public void accept(Object result) {
        // The layout is re-enabled and the spinner stopped whether or not the load succeeded.
        Boolean succeeded = (Boolean)result;
        tab.refreshLayout.setEnabled(true);
        tab.refreshLayout.setRefreshing(false);
    }

    public HepsiRefreshListener(MarketFragment tab){
        this.tab = tab;
    }
}
