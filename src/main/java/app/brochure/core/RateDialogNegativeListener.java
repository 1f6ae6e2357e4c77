/*
 * On the rating prompt's negative answer, stores today's date, formatted by
 * BrochureModels.formatDate, under "SonrakiYorumTarihi" in the default preferences.
 */
package app.brochure.core;

import android.app.Activity;

import java.util.Date;

import app.brochure.ui.BrochureModels;
import app.photo.task.ResultCallback;
import app.settings.FavoriteStore;

/**
 * "Cancel" on the rating prompt: the two days start again from today.
 */
public final class RateDialogNegativeListener implements ResultCallback {
    public final Activity activity;
    public final Date today;

    public RateDialogNegativeListener(Activity activity, Date today) {
        this.activity = activity;
        this.today = today;
    }

    @Override
    public void accept(Object result) {
        // Uses the same key and format as the positive answer, which instead writes a date twenty
        // years ahead.
        FavoriteStore.putGroupString("default", "SonrakiYorumTarihi", BrochureModels.formatDate(today));
    }
}
