/*
 * Empty interface with no members; implementing it adds no behavior.
 */
package app.view;

public interface ViewMarker {
}
