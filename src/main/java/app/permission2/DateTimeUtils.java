package app.permission2;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateTimeUtils {

    /**
     * Subtracts 30 days from the given date.
     *
     * @param date The date to subtract 30 days from.
     * @return A new Date object representing the date 30 days earlier.
     */
    public static Date minusThirtyDays(Date date) {
        // Calendar.add on DATE steps whole calendar days in the default time zone and rolls months
        // and years over, keeping the time of day across daylight-saving changes. Example: 10
        // March (non-leap year) minus 30 days gives 8 February.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DATE, -30);
        return calendar.getTime();
    }

    /**
     * Subtracts one day from a given date and returns the result.
     *
     * @param date The original date from which one day will be subtracted.
     * @return A new Date object representing the date one day before the input date.
     */
    public static Date minusOneDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DATE, -1);
        return calendar.getTime();
    }

    /**
     * Parses a Date object from a timestamp in milliseconds, keeping only the day part.
     *
     * @param millis The timestamp in milliseconds representing the date and time.
     * @return A Date object parsed from the provided timestamp, or the unparsed date if parsing fails.
     */
    public static Date parseDateFromMillis(long millis) {
        // The timestamp is formatted to "dd/MM/yyyy" and parsed back, which drops the time of day.
        // The result is local midnight of that day in the default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
        // This is built before the try so a failed parse still returns a non-null Date. That
        // fallback keeps the original time of day rather than midnight.
        Date fallbackDate = new Date(millis);
        try {
            return sdf.parse(formatDate(millis));
        } catch (Exception e) {
            return fallbackDate;
        }
    }

    /**
     * Formats a timestamp (in milliseconds) to a long date string (e.g., "01 September 2025").
     *
     * @param millis The timestamp in milliseconds.
     * @return A formatted date string.
     */
    public static String formatLongDate(long millis) {
        try {
            // The month name follows the default locale, so the text is only English ("September")
            // on English-language devices.
            SimpleDateFormat sdf = new SimpleDateFormat("dd MMMM yyyy", Locale.getDefault());
            return sdf.format(new Date(millis));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Formats a timestamp (in milliseconds) to a basic date string (e.g., "01/09/2025").
     *
     * @param millis The timestamp in milliseconds.
     * @return A formatted date string.
     */
    public static String formatDate(long millis) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
            return sdf.format(new Date(millis));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Formats a timestamp (in milliseconds) to a date-time string (e.g., "01/09/2025 05:04:47").
     *
     * @param millis The timestamp in milliseconds.
     * @return A formatted date-time string.
     */
    public static String formatDateTime(long millis) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss",
                    Locale.getDefault());
            return sdf.format(new Date(millis));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Returns the name of the day of the week for the given timestamp in milliseconds.
     *
     * @param millis The timestamp in milliseconds.
     * @return The name of the day (e.g., "MONDAY", "TUESDAY", etc.).
     */
    public static String getDayOfWeekName(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        String[] days = {"SUNDAY", "MONDAY", "TUESDAY", "WEDNESDAY",
                "THURSDAY", "FRIDAY", "SATURDAY"};
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting 1 gives indexes 0 to 6.
        // The names are always English, whatever the locale.
        return days[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /**
     * Calculates the number of whole days between two given dates.
     *
     * @param firstDate  The starting date.
     * @param secondDate The ending date.
     * @return The number of days between the two dates. Returns 0 if either date is null.
     */
    public static int daysBetween(Date firstDate, Date secondDate) {
        if (firstDate == null || secondDate == null) {
            return 0;  // Return 0 if either date is null
        }
        // This counts 24-hour spans, not calendar days, and integer division truncates toward
        // zero. For example, 36 hours gives 1, and a negative value means secondDate is earlier.
        // The divisor 86,400,000 fits in an int.
        return (int) ((secondDate.getTime() - firstDate.getTime()) / (1000 * 60 * 60 * 24));
    }

    /**
     * Formats a duration given in milliseconds into a string showing the number of hours and minutes.
     *
     * @param millis The duration in milliseconds to be formatted.
     * @return A formatted string representing the duration in hours and minutes (e.g., "2 H 30 m "),
     * or an empty string if both hours and minutes are zero.
     */
    public static String formatHoursMinutes(long millis) {
        // Hours are not capped at 24, and leftover seconds are dropped. Example: 9,000,000 ms is
        // 9000 s, giving "2 H 30 m ". Anything under one minute gives "". Whole hours give "2 H"
        // with no trailing space.
        long seconds = millis / 1000;
        long hours = seconds / 3600;
        long minutes = (seconds % 3600) / 60;

        if (hours == 0 && minutes == 0) {
            return "";
        } else if (minutes == 0) {
            return hours + " H";
        } else {
            return hours + " H " + minutes + " m ";
        }
    }

    /**
     * Formats a duration given in milliseconds into a string showing hours, minutes, and seconds.
     *
     * @param millis The duration in milliseconds to be formatted.
     * @return A formatted string representing the duration. Examples:
     * 3661000 -> "1 H 1 m 1 S"
     * 90061000 -> "25 H 1 m 1 S"
     * 0 -> ""
     */
    public static String formatDuration(long millis) {
        // Each branch uses its own format. 90,000 ms gives "1 m 30 s", 120,000 gives "2 m ",
        // 45,000 gives "45 sec", and 7,200,000 gives "2 H 0 m 0 S". Once hours are non-zero, all
        // three parts are always shown.
        long seconds = millis / 1000;
        long hours = seconds / 3600;
        long minutes = (seconds % 3600) / 60;
        long secs = seconds % 60;

        if (hours == 0 && minutes == 0 && secs == 0) {
            return "";
        } else if (hours == 0 && minutes != 0) {
            if (secs != 0) {
                return minutes + " m " + secs + " s";
            } else {
                return minutes + " m ";
            }
        } else if (hours == 0) {
            // This branch is reached only when hours and minutes are both 0 and secs is non-zero.
            return secs + " sec";
        } else {
            return hours + " H " + minutes + " m " + secs + " S";
        }
    }

    /**
     * Formats the given Date object into a string such as "1st September" or "12th September".
     *
     * @param date The date to be formatted.
     * @return A formatted date string with the day, ordinal (st, nd, rd, th), and full month name.
     */
    public static String formatDayWithOrdinal(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        // The last digit picks the suffix. The 10 < day < 19 check only ever matches 11, 12 and
        // 13, which take "th". For example, 21 gives "21st", 12 gives "12th" and 23 gives "23rd".
        // The month name comes from the default locale.
        switch (day % 10) {
            case 1:
                if (day > 10 && day < 19) {
                    return new SimpleDateFormat("d'th' MMMM").format(date);
                } else {
                    return new SimpleDateFormat("d'st' MMMM").format(date);
                }
            case 2:
                if (day > 10 && day < 19) {
                    return new SimpleDateFormat("d'th' MMMM").format(date);
                } else {
                    return new SimpleDateFormat("d'nd' MMMM").format(date);
                }
            case 3:
                if (day > 10 && day < 19) {
                    return new SimpleDateFormat("d'th' MMMM").format(date);
                } else {
                    return new SimpleDateFormat("d'rd' MMMM").format(date);
                }
            default:
                return new SimpleDateFormat("d'th' MMMM").format(date);
        }
    }

    /**
     * Formats a timestamp (in milliseconds) to a 12-hour time string with AM/PM (e.g., "04:13 PM").
     *
     * @param millis The timestamp in milliseconds.
     * @return A formatted time string.
     */
    public static String formatTime12h(long millis) {
        try {
            // "hh" gives hours 01 to 12, and the AM/PM marker text comes from the default locale.
            SimpleDateFormat sdf = new SimpleDateFormat("hh:mm aa", Locale.getDefault());
            return sdf.format(new Date(millis));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Adds one day to the given date.
     *
     * @param date The date to which one day will be added.
     * @return A new Date object representing the next day.
     */
    public static Date plusOneDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // This is one calendar day, so across a daylight-saving change the result can be 23 or 25
        // hours later.
        calendar.add(Calendar.DATE, 1);
        return calendar.getTime();
    }
}
