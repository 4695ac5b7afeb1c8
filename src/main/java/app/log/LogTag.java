/*
 * Sends each tagged log call to one level-filtered printer that every LogTag shares, with a global
 * prefix added to the tag. The static setters swap the printer or the prefix for all loggers at
 * once. Each write reads whatever values are current at that moment.
 */
package app.log;

import android.util.Log;

import app.log.config.LogConfig;
import app.log.event.LogEvent;
import app.log.printer.LogPrinter;
import app.util2.Logger;

/**
 * Tagged logger that prints through the app-wide {@link LogPrinter}, with the global tag prefix.
 * The static members set up logging for the whole app.
 */
public class LogTag extends Logger {

    /**
     * Empty by default, so tags print unchanged until setPrefix is called.
     */
    private static volatile String prefix = "";
    /**
     * The default printer uses a debug configuration, so every level prints until init or
     * setPrinter replaces it.
     */
    private static volatile LogPrinter printer = new LogPrinter(new LogConfig(true));
    private static volatile LogEvent event;

    public LogTag(String tag) {
        super(tag);
    }

    public static LogTag of(String tag) {
        return new LogTag(tag);
    }

    /**
     * Replaces the printer with one for the given configuration.
     */
    public static void init(LogConfig config) {
        printer = new LogPrinter(config);
    }

    public static void setPrefix(String tagPrefix) {
        // Null resets to no prefix rather than printing the text null.
        prefix = tagPrefix == null ? "" : tagPrefix;
    }

    public static void setPrinter(LogPrinter logPrinter) {
        // A null printer is ignored, so write always has a printer to call.
        if (logPrinter != null) {
            printer = logPrinter;
        }
    }

    public static void register(LogEvent logEvent) {
        event = logEvent;
    }

    @Override
    protected void write(int priority, String msg, Throwable throwable) {
        printer.print(priority, prefix + tag, msg, throwable);
    }

    @Override
    public void debug(String msg) {
        write(Log.DEBUG, msg, null);
    }

    @Override
    public void info(String msg) {
        write(Log.INFO, msg, null);
    }

    @Override
    public void error(String msg) {
        write(Log.ERROR, msg, null);
    }

    @Override
    public void errorWithThrowable(String msg, Throwable throwable) {
        write(Log.ERROR, msg, throwable);
    }

    @Override
    public void errorFormat(String msg, Object... args) {
        write(Log.ERROR, format(msg, args), null);
    }

    @Override
    public void errorThrowable(Throwable throwable) {
        // The message is the throwable's toString, or "null" when the throwable is null.
        write(Log.ERROR, String.valueOf(throwable), throwable);
    }
}
