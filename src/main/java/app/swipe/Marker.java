/*
 * Declares no members, so implementing it adds no behavior.
 */
package app.swipe;

public interface Marker {
}
