/*
 * Formats timestamps through SimpleDateFormat instances cached per pattern, with one instance per
 * thread held in a ThreadLocal. formatTimestamp supplies a default pattern when none is given and
 * asks getCachedFormatter for a formatter. getCachedFormatter creates and caches the ThreadLocal
 * under a class-wide lock. A pattern that fails to build is not cached and yields an empty result.
 */
package app.fileutil;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class DateFormatCache {

    public static Map<String, ThreadLocal<SimpleDateFormat>> formatterCache = new HashMap<>();

    public static String formatTimestamp(long timestamp, String formatStyle) {
        if (TextUtils.isEmpty(formatStyle)) {
            formatStyle = "yyyy-MM-dd HH:mm:ss.SSS";
        }

        // Only the first call for a pattern fixes its locale; later calls with another locale
        // reuse the cached formatter.
        SimpleDateFormat format = getCachedFormatter(formatStyle, Locale.getDefault());
        String formatTime = "";
        if (format == null) {
            return formatTime;
        }

        try {
            // The long is boxed and formatted as a Number of milliseconds.
            formatTime = format.format(timestamp);
        } catch (IllegalArgumentException e) {
            Logger.error(e.getMessage());
        }
        return formatTime;
    }

    public static synchronized SimpleDateFormat getCachedFormatter(final String pattern, final Locale locale) {
        ThreadLocal<SimpleDateFormat> threadLocal = formatterCache.get(pattern);
        if (threadLocal == null) {
            threadLocal = new ThreadLocal<SimpleDateFormat>() {
                @Override
                public SimpleDateFormat initialValue() {
                    SimpleDateFormat formatter = null;
                    try {
                        if (null == locale) {
                            formatter = new SimpleDateFormat(pattern, Locale.getDefault());
                        } else {
                            formatter = new SimpleDateFormat(pattern, locale);
                        }
                    } catch (Exception e) {
                        Logger.error(e.getMessage());
                    }
                    return formatter;
                }
            };

            // Calling get here runs initialValue for the current thread. A null means the pattern
            // was rejected, so nothing is cached and null is returned.
            if (threadLocal.get() != null) {
                formatterCache.put(pattern, threadLocal);
            }
        }

        return threadLocal.get();
    }

}
