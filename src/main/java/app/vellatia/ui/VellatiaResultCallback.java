package app.vellatia.ui;

import app.brochure.ui.BrochureModels.Brochure;
import app.photo.task.ResultCallback;

public final class VellatiaResultCallback implements ResultCallback {
    public final MarketFragment.VellatiaDialog.PageLayoutListener listener;

    @Override
    public final void accept(Object result) {
        // The task result is cast to Brochure, and a null result is passed to openVellatia
        // unchanged.
        listener.vellatiaDialog.marketFragment.openVellatia((Brochure) result);
    }

    public VellatiaResultCallback(MarketFragment.VellatiaDialog.PageLayoutListener listener) {
        this.listener = listener;
    }
}
