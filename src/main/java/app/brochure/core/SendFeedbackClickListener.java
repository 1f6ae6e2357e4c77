/*
 * Starts a new mail with a prefilled subject, the app name plus " - Geri bildirim", offered
 * through a chooser titled "Geri bildirim gönder".
 */
package app.brochure.core;

import android.content.Intent;
import android.net.Uri;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.fenremex.brosurcepte.R;

/**
 * Opens a new mail with the feedback subject.
 */
public final class SendFeedbackClickListener implements Preference.OnPreferenceClickListener {
    public final PreferenceFragmentCompat fragment;

    public SendFeedbackClickListener(PreferenceFragmentCompat fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // ACTION_SENDTO with a bare mailto: URI limits the handlers to mail apps and leaves the
        // recipient empty.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, fragment.getString(R.string.app_name) + " - Geri bildirim");
        // Wrapping the intent in a chooser shows the app picker every time, even when a default
        // mail app is set.
        fragment.startActivity(Intent.createChooser(intent, "Geri bildirim gönder"));
        return true;
    }
}
