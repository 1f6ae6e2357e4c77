/*
 * Opens the app's own store listing through a market: URI built from the package name. The static
 * helper is also used by the rating prompt's positive answer.
 */
package app.brochure.core;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

/**
 * A click on the version label opens the app's store page, where a newer version shows.
 */
public final class AppVersionClickListener implements Preference.OnPreferenceClickListener {
    public final PreferenceFragmentCompat fragment;

    public AppVersionClickListener(PreferenceFragmentCompat fragment) {
        this.fragment = fragment;
    }

    public static void openStorePage(Context context) {
        context.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + context.getPackageName())));
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // requireContext() throws if the fragment is not attached.
        openStorePage(fragment.requireContext());
        // Returning true reports the click as handled.
        return true;
    }
}
