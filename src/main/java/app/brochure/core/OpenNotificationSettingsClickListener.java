/*
 * Opens the system notification settings page for this app when the preference is clicked.
 */
package app.brochure.core;

import android.content.Intent;
import android.provider.Settings;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

/**
 * Opens the system's notification settings of this app.
 */
public final class OpenNotificationSettingsClickListener implements Preference.OnPreferenceClickListener {
    public final PreferenceFragmentCompat fragment;

    public OpenNotificationSettingsClickListener(PreferenceFragmentCompat fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // EXTRA_APP_PACKAGE picks which app's page opens. The package name comes from
        // requireContext(), which needs the fragment to be attached.
        fragment.startActivity(new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                .putExtra(Settings.EXTRA_APP_PACKAGE, fragment.requireContext().getPackageName()));
        // Marks the click as handled.
        return true;
    }
}
