/*
 * Shows the settings screen. The activity adds a toolbar with an up arrow and places
 * SettingsFragment in its container. The fragment builds the preference list from the
 * setting_preferences XML, or from a nested screen of it when given a rootKey. It then attaches
 * click listeners to the notification, display, feedback and version entries, and fills the
 * version label with fixed text in bold.
 */
package com.fenremex.brosurcepte;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceScreen;

import com.fenremex.brosurcepte.ui.common.LabelPreference;

import app.brochure.core.AppVersionClickListener;
import app.brochure.core.BaseActivity;
import app.brochure.core.OpenDisplaySettingsClickListener;
import app.brochure.core.OpenNotificationSettingsClickListener;
import app.brochure.core.SendFeedbackClickListener;

public class SettingsActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        Toolbar toolbar = findViewById(R.id.activitySettings_toolbar);
        setSupportActionBar(toolbar);
        setTitle(R.string.settings);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.activitySettings_Container, new SettingsFragment());
        // Runs on every onCreate, so after a recreation a fresh fragment replaces the restored one
        // in the container.
        ft.commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The toolbar's up arrow closes this screen.
        if (item.getItemId() == android.R.id.home)
            finish();

        return super.onOptionsItemSelected(item);
    }

    public static class SettingsFragment extends PreferenceFragmentCompat {
        public boolean hasAppliedSummaries;
        public boolean hasAppliedDefaults;

        /**
         * Inflates setting_preferences, then installs the resulting screen on the manager.
         */
        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey)
        {
            PreferenceManager prefMgr = getPreferenceManager();
            if (prefMgr == null)
                throw new RuntimeException("This should be called after super.onCreate.");

            Context styledContext = getContext();
            PreferenceScreen ps = prefMgr.inflateFromResource(styledContext, com.fenremex.brosurcepte.R.xml.setting_preferences, null);

            // A rootKey selects a nested screen; the key of a plain preference, one that is not a
            // PreferenceScreen, throws.
            if (rootKey != null) {
                Preference p = ps.findPreference(rootKey);
                if (p instanceof PreferenceScreen) {
                    ps = (PreferenceScreen) p;
                } else {
                    throw new IllegalArgumentException("Preference object with key " + rootKey
                            + " is not a PreferenceScreen");
                }
            }

            setPreferenceScreen(ps);

            // Each key must exist in the XML, because findPreference returns null for an unknown
            // key and the next call would then throw.
            Preference pref = findPreference("openNotificationSettings");
            pref.setOnPreferenceClickListener(new OpenNotificationSettingsClickListener(this));
            pref = findPreference("openDisplaySettings");
            pref.setOnPreferenceClickListener(new OpenDisplaySettingsClickListener(this));
            pref = findPreference("sendFeedback");
            pref.setOnPreferenceClickListener(new SendFeedbackClickListener(this));

            // The cast fails unless appVersion is declared as a LabelPreference.
            LabelPreference lp = (LabelPreference) findPreference("appVersion");
            String versionNmber = "34 (1.0)";
            // labelView is null until a view has been bound; then only the text and bold fields
            // change, otherwise the visible label is updated too.
            lp.text = versionNmber;
            TextView labelView = lp.labelView;
            if (labelView != null) {
                labelView.setText(versionNmber);
            }
            lp.bold = true;
            TextView boldView = lp.labelView;
            if (boldView != null) {
                boldView.setTypeface(boldView.getTypeface(), Typeface.BOLD);
            }
            lp.setOnPreferenceClickListener(new AppVersionClickListener(this));
        }
    }
}
