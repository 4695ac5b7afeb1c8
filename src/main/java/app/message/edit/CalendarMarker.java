package app.message.edit;

/**
 * Has no members; implementing it adds no behavior.
 */
public interface CalendarMarker {
}
