/*
 * Static helpers for toasts, Turkish-locale date text and dialogs. The date logic first drops the
 * time of day with truncateToDay and then counts whole calendar units with unitsBetween.
 * remainingText and dateStatus compare a start/end pair against today in the device's default time
 * zone. The shared toast field lets showToast replace a message that is still on screen.
 * buildDialog passes caller callbacks to OkClickListener and CancelClickListener and puts no-op
 * callbacks in place of null ones.
 */
package app.brochure.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.fenremex.brosurcepte.VellatiaCepteApp;

import app.photo.task.ResultCallback;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class AppUtils {

    /**
     * Turkish locale for formatDate, so month and weekday names are produced in Turkish.
     */
    public static final Locale trLocale = new Locale("tr", "TR");

    /**
     * Most recent toast, kept so the next showToast call can cancel it before showing its own.
     */
    public static Toast toast;
    /**
     * Builds the toast from the application instance, not from an activity, so callers need no
     * context of their own. An exception while cancelling the old toast is printed and then
     * ignored.
     */
    public static void showToast(String message, int length) {

        try {
            if (toast != null) {
                toast.cancel();
            }
        } catch (Exception ex) {ex.printStackTrace();}

        toast = Toast.makeText(VellatiaCepteApp.instance, message, length);
        toast.show();
    }

    /**
     * A new SimpleDateFormat is built on each call, so the pattern can differ from call to call.
     */
    public static String formatDate(Date date, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format, trLocale);
        return sdf.format(date);
    }

    /**
     * Picks a Turkish label for a start/end range relative to today. A range whose end is before
     * today's midnight gets one fixed label. A range starting today or later describes the time
     * until its start, and a running range describes the time until its end. In both cases the
     * largest non-zero unit wins, in the order years, months, weeks, days. Example, with the start
     * 19 days after today: years 0 and months 0; weeks is 2, because the cursor reaches day 6 and
     * day 13, both before day 19, then day 20, which is not; so the week text is used.
     */
    public static String remainingText(Date startDate, Date endDate) {
        String remainingText;

        Calendar calendar = Calendar.getInstance();
        // Today at midnight. The given dates are compared against it as they are, so an end time
        // later today does not count as expired.
        Date currentDate = truncateToDay(calendar.getTime());

        if (endDate.getTime() < currentDate.getTime()) {
            remainingText = "Süresi geçti";
        } else {
            // A start exactly at today's midnight takes this branch, where day == 0 then means the
            // range begins today.
            boolean inFuture = startDate.getTime() >= currentDate.getTime();
            if (inFuture) {
                int year = unitsBetween(currentDate, startDate, Calendar.YEAR);
                int month = unitsBetween(currentDate, startDate, Calendar.MONTH);
                int week = unitsBetween(currentDate, startDate, Calendar.WEEK_OF_MONTH);
                int day = daysBetween(currentDate, startDate);

                Locale turkishLocale = new Locale("tr", "TR");
                String dayName = new SimpleDateFormat("EEEE", turkishLocale).format(startDate);

                if (year == 0) {
                    if (month == 0) {
                        if (week == 0) {
                            // If day is 0, the range starts today: equal start and end marks a
                            // one-day range, otherwise a longer range that began today. Day 1
                            // means tomorrow. Days 2 to 6 (weeks is 0 here) use the weekday name
                            // of the start date.
                            if (day == 0) {
                                if (startDate.getTime() == endDate.getTime()) {
                                    remainingText = "Bugüne özel";
                                } else {
                                    remainingText = "Bugün başladı";
                                }
                            } else if (day == 1) {
                                remainingText = "Yarın başlıyor";
                            } else {
                                remainingText = dayName + " başlıyor";
                            }
                        } else {
                            remainingText = week + " haftaya başlıyor";
                        }
                    } else {
                        remainingText = month + " aya başlıyor";
                    }
                } else {
                    remainingText = year + " yıla başlıyor";
                }
            } else {
                int year = unitsBetween(currentDate, endDate, Calendar.YEAR);
                int month = unitsBetween(currentDate, endDate, Calendar.MONTH);
                int week = unitsBetween(currentDate, endDate, Calendar.WEEK_OF_MONTH);
                int day = daysBetween(currentDate, endDate);

                Locale turkishLocale2 = new Locale("tr", "TR");
                String dayName2 = new SimpleDateFormat("EEEE", turkishLocale2).format(endDate);

                if (year == 0) {
                    if (month == 0) {
                        if (week == 0) {
                            // Running range: day counts to the end date. More than one day (at
                            // most six, since weeks is 0) shows the end's weekday name; 0 or 1
                            // picks the today or tomorrow wording.
                            if (day> 1) {
                                remainingText = "Son gün " + dayName2;
                            } else {
                                remainingText = (day == 0 ? "Bugün" : "Yarın") + " son";
                            }
                        } else {
                            remainingText = week + " hafta kaldı";
                        }
                    } else {
                        remainingText = month + " ay kaldı";
                    }
                } else {
                    remainingText = year + " yıl kaldı";
                }
            }
        }

        return remainingText;
    }

    /**
     * Treats null, and any date whose year is 1900 or earlier, as unset.
     */
    public static boolean isEmptyDate(Date date) {
        boolean b = true;
        if (date != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            b = calendar.get(Calendar.YEAR) <= 1900;
        }
        return b;
    }

    /**
     * Whole days after truncation. Two days apart gives 2, and an end on or before the start gives
     * 0.
     */
    public static int daysBetween(Date startDate, Date endDate) {
        return unitsBetween(startDate, endDate, Calendar.DATE);
    }

    /**
     * Counts whole calendarType units from startDate to endDate, both truncated to midnight. The
     * cursor starts one unit minus one day after the start. Each loop step while the cursor is
     * still before the end adds a unit and one to the count. So a unit counts once the end reaches
     * the same day one unit later. Example with MONTH from the 10th: the cursor starts on the 9th
     * of the next month. An end on that 9th gives 0, and an end on that 10th gives 1. Any end not
     * after the start gives 0.
     */
    public static int unitsBetween(Date startDate, Date endDate, int calendarType) {
        Calendar calendar = Calendar.getInstance(new Locale("tr", "TR"));

        startDate = truncateToDay(startDate);
        endDate = truncateToDay(endDate);

        int unitsBetween = 0;

        calendar.setTime(startDate);
        calendar.add(calendarType, 1);
        calendar.add(Calendar.DATE, -1);

        while (calendar.getTime().before(endDate)) {
            calendar.add(calendarType, 1);
            unitsBetween++;
        }

        return unitsBetween;
    }


    // 1: already ended, 2: not started yet, 3: running today
    public static short dateStatus(Date startDate, Date endDate) {
        short status;

        Calendar calendar = Calendar.getInstance();
        Date currentDate = truncateToDay(calendar.getTime());

        // The end check runs first, so a range that ended before today is status 1 even if its
        // start is later than today. A start exactly at today's midnight gives 3, not 2.
        if (endDate.getTime() < currentDate.getTime()) {
            status = 1;
        } else if (startDate.getTime() > currentDate.getTime()) {
            status = 2;
        } else {
            status = 3;
        }

        return status;
    }

    /**
     * dialogType picks the buttons: 2 gives yes/no labels, 4 gives yes/cancel, 3 gives OK plus
     * cancel, and any other value gives a single OK button. The builder is returned unshown, so
     * the caller must show it.
     */
    public static AlertDialog.Builder buildDialog(Context context, String s, String msg, int dialogType, ResultCallback ok, ResultCallback cancel) {

        String okString = "Evet";
        String cancelString = "İptal";
        switch (dialogType) {
            case 2:
                cancelString = "Hayır";
                break;
            case 4:
                break;
            default:
                okString = "OK";
                break;
        }

        // Null callbacks become no-ops so the click listeners can call accept without a null
        // check.
        if (ok == null) { ok = out -> {};}
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(s)
                .setCancelable(true)
                .setPositiveButton(okString, new OkClickListener(ok));

        if (cancel == null) { cancel = EmptyCallback.INSTANCE;}

        if (dialogType == 2 || dialogType == 3 || dialogType == 4) {
            builder.setNegativeButton(cancelString, new CancelClickListener(cancel));
        }

        // A null or empty message leaves the dialog with only a title and buttons.
        if (!TextUtils.isEmpty(msg)) {
            builder.setMessage(msg);
        }

        return builder;
    }

    /** @return the provided date with zerod hours, mins, secs, ms. */
    public static Date truncateToDay(Date date) {
        // Uses the default time zone, so the result is local midnight on the device.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        return calendar.getTime();
    }

}
