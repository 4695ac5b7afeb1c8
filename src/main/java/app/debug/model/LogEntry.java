/*
 * Marker type with no members; it is used as the log entry in ResultCallback.
 */
package app.debug.model;

public interface LogEntry {}
