/*
 * Immutable wrapper for an orientation code from OrientationListener.mapOrientation, which is
 * either 8 or 0 when delivered.
 */
package app.util;

public final class OrientationEvent {
    public final int value;

    public final int getValue() {
        return this.value;
    }

    public OrientationEvent(int value) {
        this.value = value;
    }
}
