/*
 * Sends the user to the system display settings screen when the preference is clicked.
 */
package app.brochure.core;

import android.content.Intent;
import android.provider.Settings;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

/**
 * Opens the system's display settings (brightness for reading the pages).
 */
public final class OpenDisplaySettingsClickListener implements Preference.OnPreferenceClickListener {
    public final PreferenceFragmentCompat fragment;

    public OpenDisplaySettingsClickListener(PreferenceFragmentCompat fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // The activity is started from the fragment, so the settings screen opens over the
        // fragment's activity.
        fragment.startActivity(new Intent(Settings.ACTION_DISPLAY_SETTINGS));
        // Returning true marks the click as handled, so no default preference handling follows.
        return true;
    }
}
