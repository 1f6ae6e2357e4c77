/*
 * Checks AppUtils against dates counted from today's midnight, so the expected texts hold on
 * whichever day the tests run. One table drives remainingText and dateStatus together for each
 * period, unitsBetween gets fixed dates that carry times of day, and buildDialog is shown in a
 * Robolectric activity once per dialog type, its buttons pressed through click, which also reports
 * which buttons the type shows.
 */
package app.brochure.ui;

import static app.brochure.ui.BrochureModels.parseDate;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import java.time.ZoneId;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The period rules behind the brochure cards and the viewer's badge, and the app's dialogs. */
@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {
    /**
     * Midnight of the day fromToday days from now; truncating first keeps the time of day out of
     * every comparison, and Calendar.add crosses month and year ends, so offsets like 45 and 400
     * work.
     */
    private static Date day(int fromToday) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(AppUtils.truncateToDay(new Date()));
        calendar.add(Calendar.DATE, fromToday);
        return calendar.getTime();
    }

    private static String weekday(int fromToday) {
        return day(fromToday).toInstant().atZone(ZoneId.systemDefault()).getDayOfWeek()
                .getDisplayName(TextStyle.FULL, AppUtils.trLocale);
    }

    @Test
    public void remainingTextAndStatusFromToday() {
        // Each row is start offset, end offset, expected text and expected status; in these rows 1
        // goes with an end before today, 2 with a start after today and 3 with today inside the
        // period, so {-3, 14} gives status 3 and "2 hafta kaldı".
        Object[][] rows = {
                {-9, -1, "Süresi geçti", 1},
                {1, 5, "Yarın başlıyor", 2},
                {3, 5, weekday(3) + " başlıyor", 2},
                {14, 20, "2 haftaya başlıyor", 2},
                {45, 50, "1 aya başlıyor", 2},
                {400, 410, "1 yıla başlıyor", 2},
                {0, 0, "Bugüne özel", 3},
                {0, 5, "Bugün başladı", 3},
                {-3, 0, "Bugün son", 3},
                {-3, 1, "Yarın son", 3},
                {-3, 3, "Son gün " + weekday(3), 3},
                {-3, 14, "2 hafta kaldı", 3},
                {-3, 45, "1 ay kaldı", 3},
                {-3, 400, "1 yıl kaldı", 3},
        };
        for (Object[] row : rows) {
            Date start = day((Integer) row[0]);
            Date end = day((Integer) row[1]);
            String period = row[0] + ".." + row[1];
            assertEquals(period, row[2], AppUtils.remainingText(start, end));
            // shortValue gives a primitive, so the numeric assertEquals overload compares values
            // instead of boxed objects.
            assertEquals(period, ((Integer) row[3]).shortValue(), AppUtils.dateStatus(start, end));
        }
    }

    @Test
    public void unitsBetweenAndEmptyDates() {
        Date march1 = parseDate("2021-03-01 23:00:00");
        // From 23:00 on 1 March, 31 March is still 0 whole months and 1 April is 1.
        assertEquals(0, AppUtils.unitsBetween(march1, parseDate("2021-03-31"), Calendar.MONTH));
        assertEquals(1, AppUtils.unitsBetween(march1, parseDate("2021-04-01"), Calendar.MONTH));
        // Times of day are cut off.
        assertEquals(3, AppUtils.unitsBetween(march1, parseDate("2021-03-04 01:00:00"), Calendar.DATE));
        // An end before the start yields 0, not a negative count.
        assertEquals(0, AppUtils.unitsBetween(march1, parseDate("2021-02-20"), Calendar.DATE));

        assertTrue(AppUtils.isEmptyDate(null));
        assertTrue(AppUtils.isEmptyDate(parseDate("1900-01-01")));
        assertFalse(AppUtils.isEmptyDate(march1));
    }

    @Test
    public void dialogButtonsPerType() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Each entry is dialog type, expected positive label and expected negative label, where
        // null means no negative button is shown.
        String[][] types = {{"2", "Evet", "Hayır"}, {"3", "OK", "İptal"}, {"4", "Evet", "İptal"}, {"1", "OK", null}};
        for (String[] type : types) {
            List<String> calls = new ArrayList<>();
            AlertDialog dialog = AppUtils.buildDialog(activity, "Başlık", "Mesaj", Integer.parseInt(type[0]),
                    out -> calls.add("ok"), out -> calls.add("cancel")).show();
            assertEquals("Mesaj", shadowOf(dialog).getMessage());
            assertEquals(type[1], click(dialog, AlertDialog.BUTTON_POSITIVE));
            assertEquals(type[2], click(dialog, AlertDialog.BUTTON_NEGATIVE));
            // The type is the failure message; a type without a negative button records only the
            // positive callback.
            assertEquals(type[0], type[2] == null ? List.of("ok") : List.of("ok", "cancel"), calls);
        }
        // Null callbacks do nothing when their buttons are pressed.
        AlertDialog dialog = AppUtils.buildDialog(activity, "Başlık", "", 2, null, null).show();
        assertEquals("Evet", click(dialog, AlertDialog.BUTTON_POSITIVE));
        dialog = AppUtils.buildDialog(activity, "Başlık", "", 2, null, null).show();
        assertEquals("Hayır", click(dialog, AlertDialog.BUTTON_NEGATIVE));
    }

    /** Presses a shown button; returns its label, or null when the dialog has no such button. */
    private static String click(AlertDialog dialog, int which) {
        Button button = dialog.getButton(which);
        if (button.getVisibility() != View.VISIBLE) {
            return null;
        }
        button.performClick();
        // AlertDialog passes a button click to its listener through a message on the main looper;
        // idling runs it, so the callback has fired before calls is checked.
        shadowOf(Looper.getMainLooper()).idle();
        return button.getText().toString();
    }
}
