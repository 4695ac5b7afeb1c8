/*
 * Converts between millisecond timestamps, Date objects and text in several fixed patterns, always
 * through newFormatter, which builds a new US-locale SimpleDateFormat in the default time zone on
 * each call. The parsing helpers fail in different ways: parseOrNull and parseDateTime give null,
 * parseDate gives the current time, the compact-string methods give 0 or an empty string, and
 * reformatDate returns its input. formatSmartTime and formatRelativeDate both measure against
 * today's local midnight, which they build as text and read back with Timestamp.valueOf.
 */
package app.fileutil;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import kotlin.jvm.internal.Intrinsics;

public final class DateUtils {

    public static final DateUtils instance = new DateUtils();
    public static final SimpleDateFormat shortDateFormat = newFormatter("yy/MM/dd");
    public static final SimpleDateFormat yearDateFormat = newFormatter("yyyy");
    public static final SimpleDateFormat timeDateFormat = newFormatter("HH:mm");

    /**
     * Indexed from 0 like Calendar.MONTH, so index 0 is January.
     */
    public static final String[] monthNames = new String[]{"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};

    /**
     * Four ordinals, followed by "last" in the fifth slot.
     */
    public static final String[] ordinalLabels = new String[]{"1st", "2nd", "3rd", "4th", "last"};

    /**
     * Index 0 is Monday, unlike Calendar.DAY_OF_WEEK, which starts with Sunday as 1.
     */
    public static final String[] weekdayNames = new String[]{"Mon", "Tue", "Wed", "Thu", "Fri", "Sat", "Sun"};

    /**
     * Writes the instant as UTC wall-clock text, then parses that text back in the default zone,
     * so the result shifts by the local offset. At UTC+8, a timestamp of 08:00 local reads as
     * 00:00 and comes back eight hours earlier. Returns 0 if the text cannot be parsed.
     */
    public static final long toUtcMillis(long timestamp) {
        SimpleDateFormat format = newFormatter("yyyy-MM-dd HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        String timeStr = format.format(new Date(timestamp));
        Date date = parseDateTime(timeStr);
        return date != null ? date.getTime() : 0L;
    }

    /**
     * Fills format with the year, the 1-based month, the day, the hour (0 to 23), the minute and
     * the second, in that order, so "%d%02d%02d" yields an eight-digit year, month and day. A null
     * format, or one the arguments do not fit, returns an empty string.
     */
    public static final String formatCurrentTime(String format) {
        try {
            Calendar calendar = Calendar.getInstance();
            Intrinsics.checkNotNullExpressionValue(calendar, "calendar");
            calendar.setTimeInMillis(System.currentTimeMillis());
            Object[] args = new Object[]{
                    calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH) + 1,
                    calendar.get(Calendar.DAY_OF_MONTH),
                    calendar.get(Calendar.HOUR_OF_DAY),
                    calendar.get(Calendar.MINUTE),
                    calendar.get(Calendar.SECOND)};
            Intrinsics.checkNotNull(format);
            String string = String.format(format, (Object[]) Arrays.copyOf(args, 6));
            Intrinsics.checkNotNullExpressionValue(string, "java.lang.String.format(format, *args)");
            return string;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Turns "yyyyMMdd'T'HHmmss" text, as made by compactTimestamp, into "yyyy-MM-dd HH:mm:ss";
     * unparseable text gives an empty string.
     */
    public static final String compactToStandard(String time) {
        SimpleDateFormat originFormat = newFormatter("yyyyMMdd'T'HHmmss");
        Date date = null;
        try {
            date = originFormat.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        SimpleDateFormat standardFormat = newFormatter("yyyy-MM-dd HH:mm:ss");
        return date == null ? "" : standardFormat.format(date);
    }

    /**
     * Takes the same input format as compactToStandard and returns 0 when parsing fails.
     */
    public static final long compactToMillis(String time) {
        SimpleDateFormat originFormat = newFormatter("yyyyMMdd'T'HHmmss");
        Date date = null;
        try {
            date = originFormat.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date != null ? date.getTime() : 0L;
    }

    public static final String formatDate(Date date, String pattern) {
        if (date == null) {
            return "";
        } else {
            SimpleDateFormat formatter = newFormatter(pattern);
            String formatted = formatter.format(date);
            Intrinsics.checkNotNullExpressionValue(formatted, "formatter.format(d)");
            return formatted;
        }
    }

    /**
     * Works like compactToStandard but drops the year, giving "MM-dd HH:mm:ss".
     */
    public final String compactToShortDate(String time) {
        SimpleDateFormat originFormat = newFormatter("yyyyMMdd'T'HHmmss");
        Date date = null;
        try {
            date = originFormat.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        SimpleDateFormat standardFormat = newFormatter("MM-dd HH:mm:ss");
        return date == null ? "" : standardFormat.format(date);
    }

    /**
     * Picks a display by how far timestamp lies before today's local midnight. At or after
     * midnight it returns "HH:mm"; up to 86400 seconds before, it returns the caller's time text
     * unchanged; anything earlier gets "yy/MM/dd". For example, one hour before midnight gives
     * delTime 3600 and returns time, while two days before gives 172800 and a short date.
     */
    public static final String formatSmartTime(String time, long timestamp) {
        Calendar now = Calendar.getInstance();
        String currentYear = String.valueOf(now.get(Calendar.YEAR));
        String currentMonth = String.valueOf(now.get(Calendar.MONTH) + 1);
        String currentDay = String.valueOf(now.get(Calendar.DATE));
        // Builds today's local midnight as text, which Timestamp.valueOf reads in the default time
        // zone.
        String currentDayStr = currentYear + "-" + (currentMonth.length() == 1 ? "0" + currentMonth : currentMonth) + "-" + (currentDay.length() == 1 ? "0" + currentDay : currentDay) + " 00:00:00";
        Timestamp currentStartTime = Timestamp.valueOf(currentDayStr);
        Intrinsics.checkNotNullExpressionValue(currentStartTime, "currentStartTime");
        long currentTimeStamp = currentStartTime.getTime();
        // Seconds from the timestamp to the start of today
        long delTime = (currentTimeStamp - timestamp) / 1000;
        // The division truncates toward zero, so a timestamp less than one second before midnight
        // also gives 0 and is shown as a time.
        if (delTime <= 0) {
            return timeDateFormat.format(timestamp).toString();
        } else {
            return delTime <= 0 || delTime > (long) 86400 ? shortDateFormat.format(timestamp) : time;
        }
    }

    public static final SimpleDateFormat newFormatter(String pattern) {
        return new SimpleDateFormat(pattern, Locale.US);
    }

    /**
     * Produces the "yyyyMMdd'T'HHmmss" text that compactToMillis and parseTimestampMillis read
     * back, to the second.
     */
    public static final String compactTimestamp(long timestamp) {
        Date date = new Date(timestamp);
        return formatDate(date, "yyyyMMdd") + "T" + formatDate(date, "HHmmss");
    }

    /**
     * ZONE_OFFSET is the raw offset in milliseconds, without daylight saving, so UTC+8 gives
     * 28800.
     */
    public final int getDefaultLocaleOffsetSeconds() {
        return Calendar.getInstance(Locale.getDefault()).get(Calendar.ZONE_OFFSET) / 1000;
    }

    /**
     * Every "T" is removed before parsing with "yyyyMMddHHmmss". parseDate falls back to the
     * current time rather than null, so 0 comes back only for null input, and unparseable text
     * yields the present moment.
     */
    public static final long parseTimestampMillis(String dateStr) {
        if (dateStr != null) {
            String normalized = dateStr.contains("T") ? dateStr.replace("T", "") : dateStr;
            Date date = parseDate(normalized, "yyyyMMddHHmmss");
            return date != null ? date.getTime() : 0L;
        } else {
            return 0L;
        }
    }

    /**
     * Returns digDetail when time is today or later. An earlier time becomes "MM-dd" within the
     * current year and "yy-MM-dd" otherwise. time must use a layout Timestamp.valueOf accepts, or
     * it throws IllegalArgumentException.
     */
    public static final String formatRelativeDate(String digDetail, String time) {
        SimpleDateFormat smartFormat = newFormatter("yy-MM-dd");
        SimpleDateFormat customFormat = newFormatter("MM-dd");
        SimpleDateFormat year = newFormatter("yyyy");
        Calendar now = Calendar.getInstance();
        String currentYear = String.valueOf(now.get(Calendar.YEAR));
        String currentMonth = String.valueOf(now.get(Calendar.MONTH) + 1);
        String currentDay = String.valueOf(now.get(Calendar.DATE));
        String currentDayStr = currentYear + "-" + (currentMonth.length() == 1 ? "0" + currentMonth : currentMonth) + "-" + (currentDay.length() == 1 ? "0" + currentDay : currentDay) + " 00:00:00";
        Timestamp currentStartTime = Timestamp.valueOf(currentDayStr);
        Intrinsics.checkNotNullExpressionValue(currentStartTime, "currentStartTime");
        long currentTimeStamp = currentStartTime.getTime();
        Timestamp timestamp = Timestamp.valueOf(time);
        Intrinsics.checkNotNullExpressionValue(timestamp, "time");
        long dateTimeStamp = timestamp.getTime();
        long delTime = (currentTimeStamp - dateTimeStamp) / 1000;
        // Compared as text against the current year string to pick the pattern.
        String yearStr = year.format(dateTimeStamp);
        if (delTime > 0) {
            return (Intrinsics.areEqual(yearStr, currentYear) ? customFormat : smartFormat).format(dateTimeStamp);
        } else {
            return digDetail;
        }
    }

    /**
     * Gives the same result as getDefaultLocaleOffsetSeconds, read through the default TimeZone
     * instead of the default Locale.
     */
    public static final int getTimeZoneOffsetSeconds() {
        return Calendar.getInstance(TimeZone.getDefault()).get(Calendar.ZONE_OFFSET) / 1000;
    }

    public static final String formatMillis(long milis, String formatStr) {
        Intrinsics.checkNotNullParameter(formatStr, "formatStr");
        Date date = new Date(milis);
        String formatted = newFormatter(formatStr).format(date);
        Intrinsics.checkNotNullExpressionValue(formatted, "format.format(date)");
        return formatted;
    }

    /**
     * 重格式化日期
     * @param dateStr 需要格式化的日期字符串
     * @param fromFormat 日期字符串本来的格式
     * @param toFormat 要转换成的格式
     */
    public static final String reformatDate(String dateStr, String fromFormat, String toFormat) {
        Intrinsics.checkNotNullParameter(dateStr, "dateStr");

        SimpleDateFormat formatF = newFormatter(fromFormat);
        try {
            Date date = formatF.parse(dateStr);
            SimpleDateFormat formatT = newFormatter(toFormat);
            dateStr = formatT.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // On a ParseException the original dateStr comes back unchanged.
        return dateStr;
    }

    /**
     * Tries the full pattern first, then "HH:mm:ss", then "HH:mm". Seconds are tried before
     * minutes because parse accepts trailing text, so "HH:mm" would also take "12:30:45" and drop
     * the seconds. Time-only matches fall on the epoch day.
     */
    public static final Date parseDateTime(String strDate) {
        Intrinsics.checkNotNullParameter(strDate, "strDate");
        Date date = parseOrNull(strDate, "yyyy-MM-dd HH:mm:ss");
        if (date == null) {
            date = parseOrNull(strDate, "HH:mm:ss");
        }

        if (date == null) {
            date = parseOrNull(strDate, "HH:mm");
        }

        return date;
    }

    /**
     * 如果传入的format不匹配dateStr，则返回当前时间。
     *
     * @param dateStr yyyyMMddHHmmss 或者 yyyy-MM-dd HH:mm:ss 等
     * @param format  对应的时间format
     * @return Date
     */
    public static final Date parseDate(String dateStr, String format) {
        Intrinsics.checkNotNullParameter(dateStr, "dateStr");
        Intrinsics.checkNotNullParameter(format, "format");
        SimpleDateFormat formatter = newFormatter(format);
        try {
            Date parse = formatter.parse(dateStr);
            Intrinsics.checkNotNullExpressionValue(parse, "formatter.parse(dateStr)");
            return parse;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Callers cannot tell this fallback from a real parse of the present moment.
        return new Date();
    }

    /**
     * Returns null instead of throwing when text does not match pattern, and prints a stack trace
     * on each failure.
     */
    public static final Date parseOrNull(String text, String pattern) {
        SimpleDateFormat format = newFormatter(pattern);
        Date date = null;
        try {
            date = format.parse(text);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return date;
    }
}
