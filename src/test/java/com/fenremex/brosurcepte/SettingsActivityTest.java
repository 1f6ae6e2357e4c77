/*
 * Drives the settings screen through Robolectric, on a SettingsActivity that is set up anew for
 * each test and the SettingsFragment in its container. The first test checks that the four
 * switches exist. It then clicks each action entry and inspects the intent that the shadow
 * activity recorded. Last, it scrolls to the version row so that its label view gets bound. The
 * second test checks that onCreatePreferences refuses root keys that don't name a nested screen.
 */
package com.fenremex.brosurcepte;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Typeface;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.fenremex.brosurcepte.ui.common.LabelPreference;

/** The settings screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    /**
     * JUnit makes a new test instance for each test method, so these initialisers build a fresh
     * activity and fragment every time.
     */
    SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
    SettingsActivity.SettingsFragment fragment = (SettingsActivity.SettingsFragment)
            activity.getSupportFragmentManager().findFragmentById(R.id.activitySettings_Container);

    /**
     * Clicks the entry with this key and returns the next intent the activity recorded as started.
     */
    Intent click(String key) {
        fragment.findPreference(key).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void screenHoldsEverySettingAndEachEntryStartsWhatItIsNamedFor() {
        for (String key : new String[] {"locateFirstPageToFavorites", "saveVellatiaLastPage",
                "saveVellatiaThumbState", "useMediumImages"}) {
            assertNotNull(key, fragment.findPreference(key));
        }
        Intent notifications = click("openNotificationSettings");
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, notifications.getAction());
        assertEquals("com.fenremex.brosurcepte", notifications.getStringExtra(Settings.EXTRA_APP_PACKAGE));
        assertEquals(Settings.ACTION_DISPLAY_SETTINGS, click("openDisplaySettings").getAction());
        // The mail intent sits in the EXTRA_INTENT extra, so the click starts a wrapping intent
        // rather than the mail intent itself.
        Intent mail = click("sendFeedback").getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:", mail.getDataString());
        assertEquals("Vellatia Cepte - Geri bildirim", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        Intent store = click("appVersion");
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.fenremex.brosurcepte", store.getDataString());

        // A RecyclerView binds only the rows it lays out, and labelView stays null until its row
        // is bound. So the list is scrolled to its last item, and the looper runs until the view
        // exists.
        fragment.getListView().scrollToPosition(fragment.getListView().getAdapter().getItemCount() - 1);
        AppHost.waitUntil(() -> ((LabelPreference) fragment.findPreference("appVersion")).labelView != null);
        LabelPreference version = fragment.findPreference("appVersion");
        assertEquals("34 (1.0)", version.labelView.getText().toString());
        // The style bits of the typeface are masked with BOLD, so a bold-italic label passes as
        // well.
        assertTrue((version.labelView.getTypeface().getStyle() & Typeface.BOLD) != 0);
    }

    @Test
    public void rootKeyThatIsNoNestedScreenIsRefused() {
        // An existing key of a plain entry and an unknown key are refused alike.
        assertThrows(IllegalArgumentException.class, () -> fragment.onCreatePreferences(null, "sendFeedback"));
        assertThrows(IllegalArgumentException.class, () -> fragment.onCreatePreferences(null, "noSuchKey"));
    }
}
