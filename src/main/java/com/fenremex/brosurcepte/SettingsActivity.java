package com.fenremex.brosurcepte;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.preference.Preference;
import androidx.preference.PreferenceScreen;

import c.l.b.a0;
import c.l.b.r;
import c.r.f;
import c.r.i;
import c.r.j;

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
        u(toolbar);
        setTitle(R.string.settings);
        q().m(true);

        r fm = l();
        a0 ft = new c.l.b.a(fm);
        ft.f(R.id.activitySettings_Container, new SettingsFragment());
        ft.c();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == android.R.id.home)
            finish();

        return super.onOptionsItemSelected(item);
    }

    public static class SettingsFragment extends f {
        public boolean hasAppliedSummaries;
        public boolean hasAppliedDefaults;

        /**
         * Inflates setting_preferences by hand, then installs the resulting screen on the manager.
         */
        @Override
        public void x0(Bundle savedInstanceState, String rootKey)
        {
            j prefMgr = V;
            if (prefMgr == null)
                throw new RuntimeException("This should be called after super.onCreate.");

            PreferenceScreen ps = null;
            Context styledContext = l();

            // Held true during inflation. Any editor gathered then is applied once, and after that
            // the flag is cleared.
            prefMgr.e = true;
            i inflater = new i(styledContext, prefMgr);
            XmlResourceParser parser = styledContext.getResources().getXml(com.fenremex.brosurcepte.R.xml.setting_preferences);
            try {
                Preference p = inflater.c(parser, null);
                ps = (PreferenceScreen) p;
            } finally {
                // The parser is closed even when inflation throws, and the exception still
                // propagates.
                parser.close();
            }
            ps.C(prefMgr);

            SharedPreferences.Editor editor = prefMgr.d;
            if (editor != null) {
                editor.apply();
            }

            prefMgr.e = false;

            boolean result = false;
            // A non-null rootKey must name a nested PreferenceScreen, or IllegalArgumentException
            // is thrown.
            if (rootKey != null) {
                Preference p = ps.U(rootKey);
                if (p instanceof PreferenceScreen) {
                    ps = (PreferenceScreen) p;
                } else {
                    throw new IllegalArgumentException("Preference object with key " + rootKey
                            + " is not a PreferenceScreen");
                }
            }

            if (ps != V.g) {

                // The screen being replaced gets G() before the new one is stored.
                if (V.g != null) {
                    V.g.G();
                }

                V.g = ps;
                result = true;
            }


            if (result && ps != null) {
                X = true;
                if (Y && !a0.hasMessages(1))
                    a0.obtainMessage(1).sendToTarget();
            }

            // Each of these keys must exist in setting_preferences, because the lookup result is
            // used without a null check.
            Preference pref = d("openNotificationSettings");
            pref.f = new OpenNotificationSettingsClickListener(this);
            pref = d("openDisplaySettings");
            pref.f = new OpenDisplaySettingsClickListener(this);
            pref = d("sendFeedback");
            pref.f = new SendFeedbackClickListener(this);

            LabelPreference lp = (LabelPreference) d("appVersion");
            // The version label text is fixed here and not read from the package.
            String versionNmber = "34 (1.0)";
            // Stored on the preference as well, because labelView may still be null before it is
            // bound.
            lp.labelText = versionNmber;
            TextView labelView = lp.labelView;
            if (labelView != null) {
                labelView.setText(versionNmber);
            }
            lp.bold = true;
            TextView boldView = lp.labelView;
            if (boldView != null) {
                boldView.setTypeface(boldView.getTypeface(), Typeface.BOLD);
            }
            lp.f = new AppVersionClickListener(this);
        }
    }
}
