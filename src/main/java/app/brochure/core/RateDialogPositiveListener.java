/*
 * On the rating prompt's positive answer, moves the stored next-prompt date twenty years past
 * today and opens the app's store listing.
 */
package app.brochure.core;

import android.app.Activity;

import java.util.Calendar;
import java.util.Date;

import app.brochure.ui.BrochureModels;
import app.photo.task.ResultCallback;
import app.settings.FavoriteStore;

/**
 * "Yes" to the rating prompt: opens the app's store page, and the prompt is not asked again.
 */
public final class RateDialogPositiveListener implements ResultCallback {
    public final Activity activity;
    public final Date today;

    public RateDialogPositiveListener(Activity activity, Date today) {
        this.activity = activity;
        this.today = today;
    }

    @Override
    public void accept(Object result) {
        // The date is moved on a Calendar copy, so the today field itself stays unchanged.
        Calendar never = Calendar.getInstance();
        never.setTime(today);
        never.add(Calendar.YEAR, 20);
        FavoriteStore.putGroupString("default", "SonrakiYorumTarihi", BrochureModels.formatDate(never.getTime()));
        // The store page opens only after the new date has been saved.
        AppVersionClickListener.openStorePage(activity);
    }
}
